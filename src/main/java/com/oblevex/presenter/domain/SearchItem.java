/*
 * Wraps the text a user searched for. The adapter URL-encodes it into the search query.
 */
package com.oblevex.presenter.domain;

/**
 * The text of a search.
 */
public class SearchItem {

    private final String text;

    public SearchItem(String aText) {
        text = aText;
    }

    public String getText() {
        return text;
    }
}
