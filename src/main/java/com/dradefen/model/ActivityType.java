/*
 * Lists the activity kinds; Jackson matches these constants to server JSON by name.
 */
package com.dradefen.model;

/**
 * The kinds of activity a dradefen offers.
 */
public enum ActivityType {
    PICTURE_SURVEY, QUIZ, GAME, VIDEO, JAVASCRIPT
}
