/*
 * Builds a survey screen from an inflated layout with a header holding a title and points, a
 * question text and a grid of choices. Title and points are forwarded to the header view, while
 * this view fills the question and the grid directly. Callers supply the grid's adapter and the
 * item-click listener, which receives the position of the picked choice.
 */
package com.dradefen.android.ui.fragments.display.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradefen.android.ui.R;
import com.dradefen.android.ui.fragments.display.SurveyDisplay;
import com.dradefen.model.Choice;
import com.dradefen.model.Points;

public class SurveyDisplayView extends RelativeLayout implements SurveyDisplay {

  private TextView question;
  private GridView choices;
  private SurveyHeaderDisplayView header;

  public SurveyDisplayView(Context aContext, AttributeSet attrs) {
    super(aContext, attrs);
    init(aContext);
  }

  public SurveyDisplayView(Context aContext) {
    super(aContext);
    init(aContext);
  }

  private void init(Context aContext) {
    LayoutInflater.from(aContext).inflate(R.layout.survey_display_view, this, true);
    // The header id must map to a SurveyHeaderDisplayView in the layout, or this cast throws.
    this.header = (SurveyHeaderDisplayView) this.findViewById(R.id.header);
    this.question = (TextView) this.findViewById(R.id.question);
    this.choices = (GridView) this.findViewById(R.id.choices);
  }

  @Override
  public View asView() {
    return this;
  }

  @Override
  public void setTitle(String aText) {
    this.header.setTitle(aText);
  }

  @Override
  public void setPoints(Points aPoints) {
    this.header.setPoints(aPoints);
  }

  @Override
  public void setQuestionText(String aText) {
    this.question.setText(aText);
  }

  @Override
  public void setChoiceAdapter(ArrayAdapter<Choice> anAdapter) {
    this.choices.setAdapter(anAdapter);
  }

  @Override
  public void clear() {
    // Only the question is blanked. The header, the adapter and the click listener stay as they
    // were.
    this.setQuestionText("");
  }

  @Override
  public void setChoiceClickListener(AdapterView.OnItemClickListener aOnItemClickListener) {
    this.choices.setOnItemClickListener(aOnItemClickListener);
  }
}
