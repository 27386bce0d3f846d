/*
 * Declares handing an API callback off to run on a background thread.
 */
package com.dradefen.android;

/**
 * Runs API calls on a background thread.
 */
public interface AsyncAPIAccess {
    void runAsync(DradefenServices.APICallback aCallback);
}
