/*
 * Names the image rendition profile. The adapter hands it to ImageFactory when it is constructed.
 */
package com.oblevex.presenter.domain;

/**
 * The image size profile the server renders images for.
 */
public class Profile {

    private String profile;

    public String getProfile() {
        return profile;
    }

    public void setProfile(String aProfile) {
        profile = aProfile;
    }
}
