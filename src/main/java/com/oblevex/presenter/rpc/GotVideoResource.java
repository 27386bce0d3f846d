/*
 * One-method callback: got() carries a VideoResource, so a receiver must also handle a null
 * argument.
 */
package com.oblevex.presenter.rpc;

import com.oblevex.presenter.domain.VideoResource;

/**
 * Receives the video of an item (null when there is none).
 */
public interface GotVideoResource {

    void got(VideoResource aVideoResource);
}
