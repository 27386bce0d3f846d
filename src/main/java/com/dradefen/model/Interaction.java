package com.dradefen.model;

/**
 * A finished run of an activity, as submitted to the server.
 */
public interface Interaction {
}
