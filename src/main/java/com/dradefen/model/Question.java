/*
 * Holds a question's text and its choices; @JsonValue makes a question serialize as just its text.
 */
package com.dradefen.model;

import org.codehaus.jackson.annotate.JsonValue;

/**
 * A survey question; sent in answers as its text.
 */
public class Question {
    private String text;
    private Choices choices = new Choices();

    @JsonValue
    public String getText() {
        return text;
    }

    public Choices getChoices() {
        return choices;
    }
}
