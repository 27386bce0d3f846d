/*
 * Activity chooser view contract: introduction lines, an embedded advertiser display, and an
 * adapter-backed activity list whose taps go to an item click listener.
 */
package com.dradefen.android.ui.fragments.display;

import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.dradefen.android.ui.capabilities.IsView;
import com.dradefen.model.Activity;

import java.util.List;

public interface ActivityChooserDisplay extends IsView {

    void setIntroduction(List<String> anIntroduction);

    AdvertiserDisplay getAdvertiserDisplay();

    void setAdapter(ArrayAdapter<Activity> anAdapter);

    void setChoiceClickListener(AdapterView.OnItemClickListener aListener);

}
