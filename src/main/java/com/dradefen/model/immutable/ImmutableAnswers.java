/*
 * Takes a snapshot of a list of answers and lets callers iterate over that snapshot.
 */
package com.dradefen.model.immutable;

import com.dradefen.model.Answer;
import com.dradefen.model.Answers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A copy of the answers taken when created.
 */
public class ImmutableAnswers implements Answers {
    private final List<Answer> answers;

    private ImmutableAnswers(List<Answer> anAnswers) {
        // Copying here means later adds or removes on the caller's list do not show through, and a
        // null list makes the ArrayList constructor throw NullPointerException.
        answers = new ArrayList<Answer>(anAnswers);
    }

    public static Answers create(List<Answer> anAnswers) {
        return new ImmutableAnswers(anAnswers);
    }

    @Override
    public Iterator<Answer> iterator() {
        return answers.iterator();
    }
}
