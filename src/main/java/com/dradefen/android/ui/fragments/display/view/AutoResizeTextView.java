/*
 * Fits one line of text to the view's width. During layout it starts from the size the view had at
 * construction and shrinks by one pixel at a time, until the text fits or MIN_SIZE is reached.
 */
package com.dradefen.android.ui.fragments.display.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A single-line TextView that shrinks its text size, down to MIN_SIZE pixels, until the text fits
 * its width.
 */
public class AutoResizeTextView extends TextView {

  private static final float MIN_SIZE = 8;

  private float maxSize;

  public AutoResizeTextView(Context aContext, AttributeSet attrs) {
    super(aContext, attrs);
    // Every layout starts from this upper bound, so the text can grow back after shorter text
    // replaces it.
    this.maxSize = this.getTextSize();
    this.setSingleLine();
  }

  @Override
  protected void onLayout(boolean aChanged, int aLeft, int aTop, int aRight, int aBottom) {
    float _width = aRight - aLeft - this.getCompoundPaddingLeft() - this.getCompoundPaddingRight();
    float _size = this.maxSize;
    this.getPaint().setTextSize(_size);
    // A width of zero or less, as before the view has a size, skips shrinking.
    while (_width > 0 && _size > MIN_SIZE && this.getPaint().measureText(this.getText().toString()) > _width) {
      this.getPaint().setTextSize(--_size);
    }
    if (_size != this.getTextSize()) {
      this.setTextSize(TypedValue.COMPLEX_UNIT_PX, _size);
    }
    super.onLayout(aChanged, aLeft, aTop, aRight, aBottom);
  }

}
