/*
 * A concept an item is tagged with. Its id builds the path of the concept's item list.
 */
package com.oblevex.presenter.domain;

/**
 * A concept (tag) an item is about.
 */
public class ItemConcept {

    private Long id;
    private String title;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
