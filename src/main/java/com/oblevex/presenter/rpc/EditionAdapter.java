package com.oblevex.presenter.rpc;

/**
 * Returned by Adapter.getEditionAdapter(), which no caller uses.
 */
public interface EditionAdapter {
}
