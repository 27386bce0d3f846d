/*
 * Two-method callback: onSave() and onFail() both take no arguments, so a failure reports no
 * cause.
 */
package com.oblevex.presenter.rpc;

/**
 * Told whether a local copy was saved.
 */
public interface GotSaved {

    void onSave();

    void onFail();
}
