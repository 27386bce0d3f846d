/*
 * Callback with one method, isEmpty(), which takes no arguments and so can carry no result.
 */
package com.oblevex.presenter.rpc;

/**
 * Answer of listAdvertisements, which no caller uses: told only that there is nothing.
 */
public interface GotAdvertisements {

    void isEmpty();
}
