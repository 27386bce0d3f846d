/*
 * Callback pair: got() takes an Editions value and isEmpty() signals none; neither declares a
 * checked exception.
 */
package com.oblevex.presenter.rpc;

import com.oblevex.presenter.domain.Editions;

/**
 * Receives the editions of a publication, or isEmpty() when there are none.
 */
public interface GotEditions {

    void got(Editions aEditions);

    void isEmpty();
}
