/*
 * Read from the item's page path; it names the page an item was printed on.
 */
package com.oblevex.presenter.domain;

/**
 * The printed page an item appeared on.
 */
public class PageMetadata {

    private Long pageId;

    public Long getPageId() {
        return pageId;
    }
}
