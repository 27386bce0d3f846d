/*
 * Callback pair: got() carries a Pages value, and isEmpty() carries nothing and declares no
 * checked exception.
 */
package com.oblevex.presenter.rpc;

import com.oblevex.presenter.domain.Pages;

/**
 * Receives the pages of an edition, or isEmpty() when there are none.
 */
public interface GotPages {

    void got(Pages aPages);

    void isEmpty();
}
