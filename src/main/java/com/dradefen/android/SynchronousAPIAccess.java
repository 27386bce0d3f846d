/*
 * Declares running API callbacks on the caller's thread, with or without a returned result.
 */
package com.dradefen.android;

/**
 * Runs API calls on the calling thread.
 */
public interface SynchronousAPIAccess {
    void run(DradefenServices.APICallback aCallback);

    <T> T run(DradefenServices.APICallbackWithResult<T> aCallbackWithResult);
}
