/*
 * A related link read from JSON with a label and a target.
 */
package com.oblevex.presenter.domain;

/**
 * A related link of an item.
 */
public class Link {

    private String label;
    private String hyperlink;

    public String getLabel() {
        return label;
    }

    public String getHyperlink() {
        return hyperlink;
    }

    /**
     * Null and "" both count as no link, so callers can skip links without a target.
     */
    public boolean haslink() {
        return hyperlink != null && !hyperlink.isEmpty();
    }
}
