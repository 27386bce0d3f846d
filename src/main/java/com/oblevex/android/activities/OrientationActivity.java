/*
 * Adds orientation handling to KvActivity. On each configuration change it reapplies the app
 * language, sends an orientation analytics event, and calls onLandscape or onPortrait, which
 * subclasses must supply.
 */
package com.oblevex.android.activities;

import android.content.res.Configuration;
import android.os.Bundle;

import com.oblevex.ui.utils.AndroidUtil;

public abstract class OrientationActivity extends KvActivity {

	@Override
	public void onCreate(Bundle savedInstanceState, int aLayout) {
		super.onCreate(savedInstanceState, aLayout);
	}

	@Override
	public void onConfigurationChanged(final Configuration aConfiguration) {
		super.onConfigurationChanged(aConfiguration);
		// The language is applied before the orientation callbacks run.
		AndroidUtil.localize(getLanguage().getCode(), this);
		// Any orientation other than landscape, including undefined, is treated as portrait.
		if (aConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			trackEvent(GoogleAnalyticsEvents.ORIENTATION_CATEGORY, GoogleAnalyticsEvents.TO_LANDSCAPE_ACTION);
			onLandscape();
		} else {
			trackEvent(GoogleAnalyticsEvents.ORIENTATION_CATEGORY, GoogleAnalyticsEvents.TO_PORTRAIT_ACTION);
			onPortrait();
		}
	}

	protected abstract void onLandscape();

	protected abstract void onPortrait();

	public boolean isLandscape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
}
