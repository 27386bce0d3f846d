/*
 * A list of survey questions whose getRange reports the list size, wrapped in a new Range on each
 * call.
 */
package com.dradefen.model;

import java.util.ArrayList;

/**
 * The questions of a survey; all of them are sent at once, so size and total agree.
 */
public class Questions extends ArrayList<Question> {

    public Range getRange() {
        return new Range(size());
    }

    /** How many questions there are (total) and how many are held here (size). */
    public static class Range {
        private final int total;

        /**
         * Package-private, so code outside the model package gets ranges through getRange.
         */
        Range(int aTotal) {
            total = aTotal;
        }

        public int getTotal() {
            return total;
        }

        public int getSize() {
            return total;
        }
    }
}
