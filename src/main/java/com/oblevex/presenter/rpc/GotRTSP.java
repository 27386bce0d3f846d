/*
 * Callback with a lone parameterless isEmpty(), so no stream address can pass through it.
 */
package com.oblevex.presenter.rpc;

/**
 * Answer of getYouTubeRTSP, which no caller uses: told only that there is nothing.
 */
public interface GotRTSP {

    void isEmpty();
}
