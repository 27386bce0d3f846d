/*
 * Chooses which image rendition ImageFactory links to. Saving an item always stores LARGE, and
 * stores SMALL only when thumbnails are asked for.
 */
package com.oblevex.presenter.domain;

/**
 * The size of an image: thumbnail, detail, or as printed.
 */
public enum ImageType {
    SMALL, LARGE, UNSCALED
}
