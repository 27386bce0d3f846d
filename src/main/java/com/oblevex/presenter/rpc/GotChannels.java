/*
 * Callback pair for a channel lookup: got() passes a Channels value, and isEmpty() passes nothing.
 */
package com.oblevex.presenter.rpc;

import com.oblevex.presenter.domain.Channels;

/**
 * Receives the channel list, or isEmpty() when there is none.
 */
public interface GotChannels {

    void got(Channels aChannels);

    void isEmpty();
}
