/*
 * Carries the application identifier whose serialized form DradefenAPI sends in the X-Api-Key
 * header.
 */
package com.dradefen.model;

/**
 * Identifies the host application to the server.
 */
public class APIKey {
    private final Identifier applicationId;

    public APIKey(Identifier anApplicationId) {
        applicationId = anApplicationId;
    }

    public Identifier getApplicationId() {
        return applicationId;
    }
}
