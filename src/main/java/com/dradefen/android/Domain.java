/*
 * Wraps the base URL that DradefenAPI puts in front of every request path.
 */
package com.dradefen.android;

/**
 * The Dradefen server to talk to: its base URL, ending in "/".
 */
public class Domain {
    private final String url;

    public Domain(String aUrl) {
        url = aUrl;
    }

    public String getUrl() {
        return url;
    }
}
