/*
 * Inflates checkbox_layout into itself and keeps the CheckBox and the title TextView found there.
 * setDirection moves the CheckBox to the first or last child slot, aligns the title and redraws
 * the icon. The icon's drawable id is kept in a field, so setIcon and setDirection work in either
 * order. Text, typeface, colour, size, checked state and listener are passed straight through.
 */
package com.oblevex.ui.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblevex.ui.R;

/**
 * A check box with a title and an icon; for right-to-left languages the box sits at the left and
 * the title and icon at the right.
 */
public class KvCheckBox extends LinearLayout {

    private CheckBox checkBox;
    private TextView title;
    private boolean rtl;
    private int icon;

    public KvCheckBox(Context aContext, AttributeSet anAttrs) {
        super(aContext, anAttrs);
        LayoutInflater.from(aContext).inflate(R.layout.checkbox_layout, this, true);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        title = (TextView) findViewById(R.id.checkbox_title);
    }

    public void setDirection(boolean aRtl) {
        rtl = aRtl;
        // Removing the box before adding it back keeps it from being attached twice; while it is
        // removed, getChildCount() is the end slot.
        removeView(checkBox);
        addView(checkBox, aRtl ? 0 : getChildCount());
        title.setGravity(Gravity.CENTER_VERTICAL | (aRtl ? Gravity.RIGHT : Gravity.LEFT));
        showIcon();
    }

    public void setTypeface(Typeface aTypeface) {
        title.setTypeface(aTypeface);
    }

    public void setColor(int aColor) {
        title.setTextColor(aColor);
    }

    /**
     * The title size in sp.
     */
    public void setSize(int aSize) {
        title.setTextSize(aSize);
    }

    public void setText(int aResId) {
        title.setText(aResId);
    }

    public void setIcon(int aDrawableRes) {
        icon = aDrawableRes;
        showIcon();
    }

    public void setChecked(boolean aChecked) {
        checkBox.setChecked(aChecked);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener aListener) {
        checkBox.setOnCheckedChangeListener(aListener);
    }

    private void showIcon() {
        // The icon goes on the side opposite the box: right of the title for RTL, left otherwise.
        // An id of 0 clears a side, and icon stays 0 until setIcon is called.
        title.setCompoundDrawablesWithIntrinsicBounds(rtl ? 0 : icon, 0, rtl ? icon : 0, 0);
    }
}
