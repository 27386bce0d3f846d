/*
 * Callback pair for one item: got() is declared to throw ResponseException, so an implementation
 * may fail while handling the item, while isEmpty() declares no checked exception.
 */
package com.oblevex.presenter.rpc;

import com.oblevex.presenter.connection.ResponseException;
import com.oblevex.presenter.domain.DetailedItem;

/**
 * Receives an item's detail, or isEmpty() when there is none.
 */
public interface GotDetailedItem {

    void got(DetailedItem aDetailedItem) throws ResponseException;

    void isEmpty();
}
