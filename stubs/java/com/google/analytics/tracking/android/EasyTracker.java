/*
 * Stand-in for Google Analytics v2's com.google.analytics.tracking.android.EasyTracker (and its
 * Tracker): every hit (activity start/stop, view, event) is logged and kept in HITS, in order,
 * instead of being sent to the analytics service.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EasyTracker {

    /** The hits so far, e.g. "activityStart ChannelsActivity", "view /App/home", "event a/b/c/10". */
    public static final List<String> HITS = Collections.synchronizedList(new ArrayList<String>());

    private static final EasyTracker INSTANCE = new EasyTracker();
    private static final Tracker TRACKER = new Tracker();

    private static String trackingId;

    public static EasyTracker getInstance() {
        return INSTANCE;
    }

    public static Tracker getTracker() {
        return TRACKER;
    }

    /**
     * Reads the tracking id from the app's string resource ga_trackingId, as the library does.
     */
    public void setContext(Context aContext) {
        int _id = aContext.getResources().getIdentifier("ga_trackingId", "string", aContext.getPackageName());
        trackingId = _id == 0 ? null : aContext.getString(_id);
    }

    public void activityStart(Activity anActivity) {
        hit("activityStart " + anActivity.getClass().getSimpleName());
    }

    public void activityStop(Activity anActivity) {
        hit("activityStop " + anActivity.getClass().getSimpleName());
    }

    static void hit(String aHit) {
        HITS.add(aHit);
        Log.i("EasyTracker", trackingId + ": " + aHit);
    }

    public static class Tracker {

        public void sendView(String aPath) {
            hit("view " + aPath);
        }

        public void sendEvent(String aCategory, String anAction, String aLabel, Long aValue) {
            hit("event " + aCategory + "/" + anAction + "/" + aLabel + "/" + aValue);
        }
    }
}
