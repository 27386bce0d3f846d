/*
 * One survey choice row: text, a displayed index, and an image set as a bitmap or an int.
 * SurveyFragment numbers these rows from 1.
 */
package com.dradefen.android.ui.fragments.display;

import android.view.View;

import com.dradefen.android.ui.capabilities.HasBitmap;
import com.dradefen.android.ui.capabilities.IsView;

public interface ChoiceDisplay extends HasBitmap, IsView {

    void setImage(int anImage);

    void setChoiceText(String aChoiceText);

    void setChoiceIndex(int anIndex);

    void setId(int anId);

    void setOnClickListener(View.OnClickListener aListener);

}
