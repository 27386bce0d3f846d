/*
 * Holds a sign-in provider's name and URL, filled from auth/providers by field-level JSON mapping.
 */
package com.dradefen.android;

/**
 * A sign-in provider: its name (the key for its icon) and the page that starts its sign-in.
 */
public class AuthProvider {
    private String name;
    private String signInUrl;

    public String getName() {
        return name;
    }

    public String getSignInUrl() {
        return signInUrl;
    }
}
