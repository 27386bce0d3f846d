/*
 * Holds an advertiser's id, slogan and logo image id, read from dradefen JSON;
 * BasicAccess.loadImage can fetch the logo.
 */
package com.dradefen.model;

/**
 * The advertiser behind a dradefen.
 */
public class Advertiser {
    private Identifier id;
    private String slogan;
    private ContentAddressableIdentifier logoImage;

    public Identifier getId() {
        return id;
    }

    public String getSlogan() {
        return slogan;
    }

    public ContentAddressableIdentifier getLogoImage() {
        return logoImage;
    }
}
