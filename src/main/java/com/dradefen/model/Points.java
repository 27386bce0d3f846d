/*
 * Wraps a point count, which is zero until JSON fills it.
 */
package com.dradefen.model;

/**
 * A number of points.
 */
public class Points {
    private int value;

    public int getValue() {
        return value;
    }
}
