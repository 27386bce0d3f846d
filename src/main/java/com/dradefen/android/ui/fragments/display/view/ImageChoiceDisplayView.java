/*
 * An image that serves as one selectable choice, scaled to fit its bounds, with setters for its
 * picture, its index and its text.
 */
package com.dradefen.android.ui.fragments.display.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.dradefen.android.ui.fragments.display.ChoiceDisplay;

public class ImageChoiceDisplayView extends ImageView implements ChoiceDisplay {

  private int index;

  public ImageChoiceDisplayView(Context aContext) {
    super(aContext);
    this.setScaleType(ScaleType.FIT_CENTER);
    this.setMaxWidth(150);
    this.setMaxHeight(150);
  }

  @Override
  public View asView() {
    return this;
  }

  @Override
  public void setChoiceIndex(int anIndex) {
    this.index = anIndex;
  }

  @Override
  public void setImage(int aResourceId) {
    this.setImageResource(aResourceId);
  }

  @Override
  public void setImage(Bitmap aBitmap) {
    this.setImageBitmap(aBitmap);
  }

  @Override
  public void setChoiceText(String aText) {
    // An image shows no visible text, so the choice text becomes its content description, which
    // accessibility services read out.
    this.setContentDescription(aText);
  }

}
