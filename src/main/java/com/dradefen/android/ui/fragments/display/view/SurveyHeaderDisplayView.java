/*
 * Inflates a header row with a title and a point count, where the count is set and made visible
 * only for positive values.
 */
package com.dradefen.android.ui.fragments.display.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradefen.android.ui.R;
import com.dradefen.android.ui.fragments.display.SurveyHeaderDisplay;
import com.dradefen.model.Points;

public class SurveyHeaderDisplayView extends LinearLayout implements SurveyHeaderDisplay {

  private TextView label;
  private TextView points;

  public SurveyHeaderDisplayView(Context aContext, AttributeSet attrs) {
    super(aContext, attrs);
    this.init(aContext);
  }

  public SurveyHeaderDisplayView(Context aContext) {
    super(aContext);
    this.init(aContext);
  }

  private void init(Context aContext) {
    LayoutInflater.from(aContext).inflate(R.layout.survey_header_display_view, this, true);

    this.points = (TextView) this.findViewById(R.id.points);
    this.label = (TextView) this.findViewById(R.id.title);
  }

  @Override
  public View asView() {
    return this;
  }

  @Override
  public void setTitle(String aTitle) {
    this.label.setText(aTitle);
  }

  @Override
  public void setPoints(Points aPoints) {
    // Only values above zero update the view. For 12, the text becomes "12" and the count is made
    // visible, while 0 or a negative value leaves the earlier text and visibility as they were.
    if (aPoints.getValue() > 0) {
      this.points.setText(aPoints.getValue() + "");
      this.points.setVisibility(VISIBLE);
    }
  }

}
