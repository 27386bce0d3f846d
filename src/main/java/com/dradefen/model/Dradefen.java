/*
 * Plain data for one dradefen, read from dradefens/{id} by field-level JSON mapping. The lists
 * start empty, so an absent JSON field leaves them empty rather than null. The id and the
 * content-addressable id are separate identifiers.
 */
package com.dradefen.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A dradefen as the server sends it: introduction, advertiser, adverts and activities.
 */
public class Dradefen {
    private Identifier id;
    /**
     * The same kind of id that BasicAccess.getDradefen takes.
     */
    private ContentAddressableIdentifier contentAddressableId;
    private String title;
    private List<String> introduction = new ArrayList<String>();
    private Advertiser advertiser;
    private List<Advert> adverts = new ArrayList<Advert>();
    /**
     * Activities adds collect() for picking activities with a Matcher.
     */
    private Activities activities = new Activities();

    public Identifier getId() {
        return id;
    }

    public ContentAddressableIdentifier getContentAddressableId() {
        return contentAddressableId;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getIntroduction() {
        return introduction;
    }

    public Advertiser getAdvertiser() {
        return advertiser;
    }

    public List<Advert> getAdverts() {
        return adverts;
    }

    public Activities getActivities() {
        return activities;
    }

    /** An advert shown with the dradefen; its id goes with each interaction. */
    public static class Advert {
        private Identifier id;

        public Identifier getId() {
            return id;
        }
    }
}
