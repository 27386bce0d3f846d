/*
 * Inflates one tile for a choosable activity with an icon, a name and a point count, and each
 * setter fills one of these parts. The owner places the tile through asView.
 */
package com.dradefen.android.ui.fragments.display.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradefen.android.ui.R;
import com.dradefen.android.ui.fragments.display.ChoosableActivityDisplay;

public class ChoosableActivityDisplayView extends LinearLayout implements ChoosableActivityDisplay {

  private ImageView icon;
  private AutoResizeTextView label;
  private TextView points;

  public ChoosableActivityDisplayView(Context aContext, AttributeSet attrs) {
    super(aContext, attrs);
    this.init(aContext);
  }

  public ChoosableActivityDisplayView(Context aContext) {
    super(aContext);
    this.init(aContext);
  }

  private void init(Context aContext) {
    LayoutInflater.from(aContext).inflate(R.layout.choose_activity_display_view, this, true);
    this.icon = (ImageView) this.findViewById(R.id.icon);
    // The title view in the layout must be an AutoResizeTextView, or this cast throws.
    this.label = (AutoResizeTextView) this.findViewById(R.id.title);
    this.points = (TextView) this.findViewById(R.id.points);
  }

  @Override
  public View asView() {
    return this;
  }

  @Override
  public void setName(String aName) {
    this.label.setText(aName);
  }

  @Override
  public void setPoints(int aPoints) {
    // Zero hides the count entirely. Any other value, negatives included, is written as its
    // decimal text, so 15 shows as "15".
    if (aPoints == 0) {
      this.points.setVisibility(View.GONE);
    } else {
      this.points.setText(aPoints + "");
    }
  }

  @Override
  public void setIcon(int aResourceId) {
    this.icon.setImageResource(aResourceId);
  }

}
