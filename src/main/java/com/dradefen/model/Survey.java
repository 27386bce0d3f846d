/*
 * Holds a survey's questions and interpretation bands, read from JSON. interpret sums the scores
 * of the chosen choices and returns the text of the band with the highest minimum that the sum
 * reaches.
 */
package com.dradefen.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Questions with scored choices; the answers are interpreted locally from the summed score.
 */
public class Survey {
    private Identifier id;
    private Questions questions = new Questions();
    private List<Interpretation> interpretations = new ArrayList<Interpretation>();

    public Identifier getId() {
        return id;
    }

    public Questions getQuestions() {
        return questions;
    }

    /**
     * The text of the interpretation with the highest minimum score the answers reach, or null.
     */
    public String interpret(Answers anAnswers) {
        int _score = 0;
        for (Answer _answer : anAnswers) {
            _score += _answer.getChoice().getScore();
        }
        // For bands at 0, 10 and 20, a sum of 14 gives the band at 10, and a sum below every
        // minimum gives null. With equal minimums the first band in the list wins, since the
        // comparison is strict.
        Interpretation _best = null;
        for (Interpretation _interpretation : interpretations) {
            if (_interpretation.minScore <= _score && (_best == null || _interpretation.minScore > _best.minScore)) {
                _best = _interpretation;
            }
        }
        return _best == null ? null : _best.text;
    }

    static class Interpretation {
        private int minScore;
        private String text;
    }
}
