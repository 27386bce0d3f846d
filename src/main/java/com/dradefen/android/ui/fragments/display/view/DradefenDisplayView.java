/*
 * A full-size vertical container that shows exactly one content view at a time and swaps it in
 * setContent.
 */
package com.dradefen.android.ui.fragments.display.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dradefen.android.ui.capabilities.IsView;
import com.dradefen.android.ui.fragments.display.DradefenDisplay;

public class DradefenDisplayView extends LinearLayout implements DradefenDisplay {

  public DradefenDisplayView(Context aContext) {
    super(aContext);
    this.setOrientation(LinearLayout.VERTICAL);
    this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.MATCH_PARENT));
  }

  @Override
  public void setContent(IsView aContent) {
    // Clearing first keeps a single child. The content's view must not already belong to another
    // parent, or addView throws IllegalStateException.
    this.removeAllViews();
    this.addView(aContent.asView());
    // The redraw and relayout requests make the swapped-in content show without waiting for an
    // unrelated layout pass.
    this.invalidate();
    this.requestLayout();
  }

  @Override
  public View asView() {
    return this;
  }

}
