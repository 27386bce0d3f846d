/*
 * One-method callback; the boolean argument is the whole outcome, and no error detail is passed.
 */
package com.oblevex.presenter.rpc;

/**
 * Told whether a local copy was deleted.
 */
public interface GotDeleted {

    void isDeleted(boolean aDeleted);
}
