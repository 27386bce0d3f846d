/*
 * Sets a drawable resource as the start-side compound drawable of a KvTextView.
 */
package com.oblevex.ui.components;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A KvTextView with an icon at the start side of its text.
 */
public class KvIconTextView extends KvTextView {

    public KvIconTextView(Context aContext, AttributeSet anAttrs) {
        super(aContext, anAttrs);
    }

    public void setIcon(int aDrawableRes) {
        // The zeros clear the top, end and bottom drawables, so each call replaces whatever icon
        // was set before.
        setCompoundDrawablesRelativeWithIntrinsicBounds(aDrawableRes, 0, 0, 0);
    }
}
