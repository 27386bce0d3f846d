/*
 * Survey question view: question text plus a choice list driven by an adapter and item click
 * listener, with header fields inherited from SurveyHeaderDisplay.
 */
package com.dradefen.android.ui.fragments.display;

import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.dradefen.android.ui.capabilities.IsView;
import com.dradefen.model.Choice;

public interface SurveyDisplay extends SurveyHeaderDisplay, IsView {

    void clear();

    void setQuestionText(String aText);

    void setChoiceAdapter(ArrayAdapter<Choice> anAdapter);

    void setChoiceClickListener(AdapterView.OnItemClickListener aListener);

}
