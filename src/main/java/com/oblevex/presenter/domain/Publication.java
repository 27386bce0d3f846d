/*
 * A printed publication. Its id builds the adapter's path for the publication's editions.
 */
package com.oblevex.presenter.domain;

/**
 * A printed publication (e-paper).
 */
public class Publication {

    private Long id;
    private String title;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
