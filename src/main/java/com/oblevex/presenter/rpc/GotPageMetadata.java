/*
 * Callback pair: got() passes a PageMetadata and is declared to throw ResponseException, while
 * isEmpty() covers the case with no metadata and throws nothing checked.
 */
package com.oblevex.presenter.rpc;

import com.oblevex.presenter.connection.ResponseException;
import com.oblevex.presenter.domain.PageMetadata;

/**
 * Receives the printed page of an item, or isEmpty() when it has none.
 */
public interface GotPageMetadata {

    void got(PageMetadata aPageMetadata) throws ResponseException;

    void isEmpty();
}
