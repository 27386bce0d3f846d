/*
 * Holds the closing paragraphs and the link shown after an activity, read from JSON. The text list
 * starts empty, so a missing field gives an empty list; link stays null when absent.
 */
package com.dradefen.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The advertiser's closing text and link shown after an activity.
 */
public class Conclusion {
    private List<String> text = new ArrayList<String>();
    private Link link;

    public List<String> getText() {
        return text;
    }

    public Link getLink() {
        return link;
    }

    /** A link's text and URL. */
    public static class Link {
        private String text;
        private String url;

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }
    }
}
