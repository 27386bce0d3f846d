/*
 * Builds the activity-picking screen from an inflated layout that holds an introduction block, a
 * grid of activities and an advertiser banner. The constructors inflate the layout and look up the
 * three children once, so every setter relies on those ids being present in the layout. Callers
 * supply the grid's adapter and its item-click listener. They reach the banner through
 * getAdvertiserDisplay to fill it.
 */
package com.dradefen.android.ui.fragments.display.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dradefen.android.ui.R;
import com.dradefen.android.ui.fragments.display.ActivityChooserDisplay;
import com.dradefen.android.ui.fragments.display.AdvertiserDisplay;
import com.dradefen.model.Activity;

import java.util.List;

public class ActivityChooserDisplayView extends LinearLayout implements ActivityChooserDisplay {

  private IntroductionDisplayView intro;
  private GridView activities;
  private AdvertiserDisplayView advertiser;

  public ActivityChooserDisplayView(Context aContext, AttributeSet attrs) {
    super(aContext, attrs);
    init(aContext);
  }

  public ActivityChooserDisplayView(Context aContext) {
    super(aContext);
    init(aContext);
  }

  private void init(final Context aContext) {
    LayoutInflater.from(aContext).inflate(R.layout.activity_chooser_display_view, this, true);
    this.intro = (IntroductionDisplayView) this.findViewById(R.id.intro);
    this.activities = (GridView) this.findViewById(R.id.activities);
    this.advertiser = (AdvertiserDisplayView) this.findViewById(R.id.advertiser);
    // The banner's logo is pinned to the right edge here, while ConclusionDisplayView pins its
    // logo to the left.
    this.advertiser.setRightImage(true);
  }

  @Override
  public View asView() {
    return this;
  }

  @Override
  public void setIntroduction(List<String> aParagraphs) {
    // Existing paragraphs are removed first, so a repeated call replaces the text instead of
    // appending to it. An empty list leaves the block empty.
    this.intro.clearTitle();
    for (String paragraph : aParagraphs) {
      this.intro.addIntroduction(paragraph);
    }
  }

  @Override
  public void setAdapter(ArrayAdapter<Activity> aAdapter) {
    this.activities.setAdapter(aAdapter);
  }

  @Override
  public void setChoiceClickListener(AdapterView.OnItemClickListener aOnItemClickListener) {
    this.activities.setOnItemClickListener(aOnItemClickListener);
  }

  @Override
  public AdvertiserDisplay getAdvertiserDisplay() {
    return this.advertiser;
  }

}
