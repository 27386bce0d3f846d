/*
 * Callback whose only method, isEmpty(), has no parameters, so no points are delivered here.
 */
package com.oblevex.presenter.rpc;

/**
 * Answer of getGeoPoints, which no caller uses: told only that there is nothing.
 */
public interface GotGeoPoints {

    void isEmpty();
}
