package com.dradefen.android.ui.capabilities;

import com.dradefen.model.Activity;

/**
 * Returns the model Activity from com.dradefen.model, not an Android activity.
 */
public interface HasActivity {

	Activity getActivity();

}
