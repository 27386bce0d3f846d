/*
 * Callback pair that PageView.listPublications answers through: got() with a Publications value,
 * or isEmpty() with nothing.
 */
package com.oblevex.presenter.rpc;

import com.oblevex.presenter.domain.Publications;

/**
 * Receives the publications, or isEmpty() when there are none.
 */
public interface GotPublications {

    void got(Publications aPublications);

    void isEmpty();
}
