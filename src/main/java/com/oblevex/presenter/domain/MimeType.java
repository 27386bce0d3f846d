/*
 * Content kinds, each paired with the primary part of a MIME type.
 */
package com.oblevex.presenter.domain;

/**
 * The kind of an item's content, with its MIME primary type.
 */
public enum MimeType {
    /**
     * BINARY pairs with "application", so a type such as application/pdf counts as binary.
     */
    TEXT("text"), IMAGE("image"), VIDEO("video"), BINARY("application");

    private final String primaryType;

    MimeType(String aPrimaryType) {
        primaryType = aPrimaryType;
    }

    public String getPrimaryType() {
        return primaryType;
    }
}
