package com.oblevex.presenter.rpc.search;

/**
 * A search within a channel; searchItems(Channel, Query, ...) has no caller, so it carries nothing.
 */
public class Query {
}
