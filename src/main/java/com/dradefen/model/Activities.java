package com.dradefen.model;

/**
 * The activities of a dradefen.
 */
public class Activities extends ModelList<Activity> {
}
