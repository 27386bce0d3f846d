/*
 * Holds a choice's text, optional image and score. @JsonValue on getText makes the whole choice
 * serialize as that string.
 */
package com.dradefen.model;

import org.codehaus.jackson.annotate.JsonValue;

/**
 * A choice of a question: text, optional image and the score it adds; sent in answers as its
 * text.
 */
public class Choice {
    private String text;
    private ContentAddressableIdentifier image;
    private int score;

    @JsonValue
    public String getText() {
        return text;
    }

    /** Null when the choice has no image. */
    public ContentAddressableIdentifier getImage() {
        return image;
    }

    /**
     * Package-private, so the score stays within the model package, where Survey sums it.
     */
    int getScore() {
        return score;
    }
}
