/*
 * Parses the submitInteraction reply; the points default to zero when the reply omits them.
 */
package com.dradefen.model;

/**
 * The server's record of a submitted interaction: the points it earned.
 */
public class InteractionRecord {
    private Points points = new Points();

    public Points getPoints() {
        return points;
    }
}
