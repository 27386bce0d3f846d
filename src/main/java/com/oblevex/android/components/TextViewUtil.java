/*
 * Looks up KvTextView instances, either in an activity's content or under a given parent view, and
 * sets the font taken from the application object on each one before returning it.
 */
package com.oblevex.android.components;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.oblevex.android.AbstractApplication;
import com.oblevex.ui.components.KvIconTextView;
import com.oblevex.ui.components.KvTextView;

/**
 * Finds text views by id and gives them the application's font.
 */
public final class TextViewUtil {

    private TextViewUtil() {
    }

    /**
     * Looks in the activity's content; aContext must be an Activity.
     */
    public static KvTextView getTextView(Context aContext, int anId) {
        // If no view has this id, findViewById returns null and withFont throws
        // NullPointerException.
        return withFont(aContext, (KvTextView) ((Activity) aContext).findViewById(anId));
    }

    public static KvTextView getTextView(Context aContext, View aParent, int anId) {
        return withFont(aContext, (KvTextView) aParent.findViewById(anId));
    }

    public static KvIconTextView getIconTextView(Context aContext, int anId) {
        // The view found must actually be a KvIconTextView, or this cast throws
        // ClassCastException.
        return (KvIconTextView) getTextView(aContext, anId);
    }

    public static KvIconTextView getIconTextView(Context aContext, View aParent, int anId) {
        return (KvIconTextView) getTextView(aContext, aParent, anId);
    }

    public static void setTextDirection(Context aContext, KvTextView aTextView, boolean anIsRTL) {
        aTextView.setTextDirection(anIsRTL);
    }

    private static KvTextView withFont(Context aContext, KvTextView aTextView) {
        // The application context must be an AbstractApplication for this cast to succeed.
        aTextView.setTypeface(((AbstractApplication) aContext.getApplicationContext()).getFont());
        return aTextView;
    }
}
