/*
 * Callback for an item list: got() receives Items and may throw ResponseException while handling
 * them, and isEmpty() is the path with no items and no checked exception.
 */
package com.oblevex.presenter.rpc;

import com.oblevex.presenter.connection.ResponseException;
import com.oblevex.presenter.domain.Items;

/**
 * Receives an item list, or isEmpty() when there is none.
 */
public interface GotItems {

    void got(Items aItems) throws ResponseException;

    void isEmpty();
}
