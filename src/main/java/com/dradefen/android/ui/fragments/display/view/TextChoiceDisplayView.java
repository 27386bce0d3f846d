/*
 * Shows one choice as plain numbered text; image setters throw UnsupportedOperationException, so
 * callers must use text only.
 */
package com.dradefen.android.ui.fragments.display.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.dradefen.android.ui.fragments.display.ChoiceDisplay;

public class TextChoiceDisplayView extends TextView implements ChoiceDisplay {

	/**
	 * Starts at 0 and is read only when the text is set.
	 */
	private int index;
	

	public TextChoiceDisplayView(Context aContext) {
		super(aContext);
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
		throw new UnsupportedOperationException();		
	}
	@Override
	public void setImage(Bitmap aBitmap) {
		throw new UnsupportedOperationException();
	}
	@Override
	public void setChoiceText(String aText) {
		// Set the index first: index 2 with "Red" shows "2. Red", and a later index change leaves
		// the shown text as it was.
		this.setText(index + ". " + aText);		
	}

}
