/*
 * A printed page. Its id builds the adapter's path for the items printed on it.
 */
package com.oblevex.presenter.domain;

/**
 * A printed page of an edition.
 */
public class Page {

    private Long id;
    private int pageNumber;

    public Long getId() {
        return id;
    }

    public int getPageNumber() {
        return pageNumber;
    }
}
