/*
 * Holds one question and the choice made for it, both fixed at construction. The constructor is
 * private, so the static create factory is the only way to build one, and only the choice has a
 * getter.
 */
package com.dradefen.model.immutable;

import com.dradefen.model.Answer;
import com.dradefen.model.Choice;
import com.dradefen.model.Question;

/**
 * A fixed answer; sent as {"question": text, "choice": text}.
 */
public class ImmutableAnswer implements Answer {
    private final Question question;
    private final Choice choice;

    private ImmutableAnswer(Question aQuestion, Choice aChoice) {
        question = aQuestion;
        choice = aChoice;
    }

    public static Answer create(Question aQuestion, Choice aChoice) {
        return new ImmutableAnswer(aQuestion, aChoice);
    }

    @Override
    public Choice getChoice() {
        return choice;
    }
}
