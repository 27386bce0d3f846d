/*
 * Holds a row of choice views that are added at run time after the inflated layout, either as
 * images or as text. Each added choice is numbered from the container's child count and returned
 * so the caller can fill it.
 */
package com.dradefen.android.ui.fragments.display.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dradefen.android.ui.R;
import com.dradefen.android.ui.fragments.display.ChoiceDisplay;

public class ChoicesDisplayView extends LinearLayout {

  /**
   * Zero, the default, means no placeholder, because addImageChoice applies it only when it is
   * greater than zero.
   */
  private int placeHolderImageResource;

  public ChoicesDisplayView(Context aContext, AttributeSet attrs) {
    super(aContext, attrs);
    this.init(aContext);
  }

  public ChoicesDisplayView(Context aContext) {
    super(aContext);
    this.init(aContext);
  }

  private void init(Context aContext) {
    LayoutInflater.from(aContext).inflate(R.layout.choose_display_view, this, true);
  }

  public void setPlaceHolderImageResource(int aResourceId) {
    this.placeHolderImageResource = aResourceId;
  }

  public ChoiceDisplay addImageChoice() {
    ImageChoiceDisplayView choice = new ImageChoiceDisplayView(this.getContext());
    if (this.placeHolderImageResource > 0) {
      choice.setImageResource(this.placeHolderImageResource);
    }
    this.addView(choice);
    // The count is taken after addView, so the number includes this choice and every child already
    // present, including the inflated layout's own children.
    choice.setChoiceIndex(this.getChildCount());
    
    return choice;
  }

  public ChoiceDisplay addTextChoice() {
    // Text choices never receive the placeholder image.
    TextChoiceDisplayView choice = new TextChoiceDisplayView(this.getContext());
    this.addView(choice);
    choice.setChoiceIndex(this.getChildCount());
    
    return choice;
  }

}
