/*
 * One-method callback; the video arrives as a plain String URL rather than as a resource object.
 */
package com.oblevex.presenter.rpc;

/**
 * Receives the URL of a video resource.
 */
public interface GotVideo {

    void got(String aVideoUrl);
}
