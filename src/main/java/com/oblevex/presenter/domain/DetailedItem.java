/*
 * An item's full detail as read from JSON, extending the list-level Item. The adapter stores it
 * when saving and reads its referenced items to decide which further details and images to save.
 * getBody turns the paragraph list into one text.
 */
package com.oblevex.presenter.domain;

import android.text.TextUtils;

import java.util.List;

/**
 * An item with its full content: body paragraphs (null when it has no text), concepts, referenced
 * items (pictures, PDFs), links and, for a video item, the video URL.
 */
public class DetailedItem extends Item {

    private String summary;
    private List<String> bodies;
    /**
     * These three start empty, so their getters return an empty list rather than null when the
     * JSON leaves the field out.
     */
    private ItemConcepts concepts = new ItemConcepts();
    private Items referencedItems = new Items();
    private Links links = new Links();
    private String videoUrl;

    public String getSummary() {
        return summary;
    }

    public List<String> getBodies() {
        return bodies;
    }

    /** The body paragraphs joined by a blank line, or null. */
    public String getBody() {
        // Paragraphs ["A", "B"] give "A\n\nB". No paragraphs at all gives null, not an empty
        // string.
        return bodies == null ? null : TextUtils.join("\n\n", bodies);
    }

    public ItemConcepts getConcepts() {
        return concepts;
    }

    public Items getReferencedItems() {
        return referencedItems;
    }

    public Links getLinks() {
        return links;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
