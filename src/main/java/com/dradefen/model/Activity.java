/*
 * Plain data filled from JSON. Which optional parts are set depends on the type, such as a survey
 * for a picture survey or a third-party id for videos, games and scripts.
 */
package com.dradefen.model;

/**
 * One activity of a dradefen (survey, quiz, game, video or script) and what it earns.
 */
public class Activity {
    private Identifier id;
    private ActivityType type;
    private String title;
    /**
     * Starts at zero points, so getPoints is not null when the JSON has no points field.
     */
    private Points points = new Points();
    private Survey survey;
    private String thirdPartyId;
    private Conclusion conclusion;

    public Identifier getId() {
        return id;
    }

    public ActivityType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public Points getPoints() {
        return points;
    }

    /** Null when the activity has no survey. */
    public Survey getSurvey() {
        return survey;
    }

    /** The YouTube id of a video, or the script URL of a game or script. */
    public String getThirdPartyId() {
        return thirdPartyId;
    }

    public Conclusion getConclusion() {
        return conclusion;
    }
}
