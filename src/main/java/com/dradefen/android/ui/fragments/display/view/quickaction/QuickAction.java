/*
 * Builds a focusable popup window around the popup_vertical layout. Its downward arrow is hidden,
 * since the popup always opens below its anchor. Callers add content to the tracks group through
 * setView before calling show.
 */
package com.dradefen.android.ui.fragments.display.view.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dradefen.android.ui.R;

/**
 * A popup (layout popup_vertical) that drops down below its anchor, with the arrow pointing up at
 * it; a touch outside dismisses it.
 */
public class QuickAction {

  private View root;
  private PopupWindow window;

  public QuickAction(Context aContext) {
    this.root = LayoutInflater.from(aContext).inflate(R.layout.popup_vertical, null);
    this.root.findViewById(R.id.arrow_down).setVisibility(View.GONE);
    // The final true makes the window focusable; together with a non-null background, this lets
    // touches outside the window dismiss it.
    this.window = new PopupWindow(this.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    this.window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    this.window.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
  }

  public void setView(View aView) {
    ((ViewGroup) this.root.findViewById(R.id.tracks)).addView(aView);
  }

  public void show(View anAnchor) {
    this.window.showAsDropDown(anAnchor);
  }

}
