/*
 * Single-method callback; isEmpty() has no parameters, so no concepts can be delivered through it.
 */
package com.oblevex.presenter.rpc;

/**
 * Answer of listConcepts, which no caller uses: told only that there is nothing.
 */
public interface GotConcepts {

    void isEmpty();
}
