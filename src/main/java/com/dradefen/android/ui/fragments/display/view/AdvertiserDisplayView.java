/*
 * Inflates a banner that holds a logo image and a slogan text, with a setter for each. The logo's
 * horizontal side is chosen through its layout rules, not by reordering views.
 */
package com.dradefen.android.ui.fragments.display.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradefen.android.ui.R;
import com.dradefen.android.ui.fragments.display.AdvertiserDisplay;

/**
 * Shows advertiser logo with right or left orientation and slogan
 */
public class AdvertiserDisplayView extends LinearLayout implements AdvertiserDisplay {

  private ImageView logo;
  private TextView label;

  public AdvertiserDisplayView(Context aContext, AttributeSet attrs) {
    super(aContext, attrs);
    init(aContext);
  }

  public AdvertiserDisplayView(Context aContext) {
    super(aContext);
    init(aContext);
  }

  private void init(Context aContext) {
    LayoutInflater.from(aContext).inflate(R.layout.advertiser_display_view, this, true);
    this.logo = (ImageView) findViewById(R.id.logo);
    this.label = (TextView) findViewById(R.id.title);
  }

  @Override
  public View asView() {
    return this;
  }

  @Override
  public void setSlogan(String aSlogan) {
    label.setText(aSlogan);
  }

  @Override
  public void setImage(Bitmap aBitmap) {
    this.logo.setImageBitmap(aBitmap);
  }

  @Override
  public void setRightImage(boolean isRight) {
    // The cast requires the logo's parent in the inflated layout to be a RelativeLayout; otherwise
    // it throws ClassCastException.
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.logo.getLayoutParams();
    // Adds one alignment rule and leaves the opposite one in place. Both callers shown here call
    // this once, from their init.
    params.addRule(isRight ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
    this.logo.setLayoutParams(params);
  }

}
