/*
 * Reports each activity's start and stop to EasyTracker. It also offers helpers that send page
 * views and events from a background AsyncTask, so the calling thread does not wait on the
 * tracker.
 */
package com.oblevex.android.activities;

import android.os.AsyncTask;
import android.os.Bundle;

import com.google.analytics.tracking.android.EasyTracker;
import com.oblevex.android.R;

public abstract class GoogleAnalyticsActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState, int aLayout) {
		super.onCreate(savedInstanceState, aLayout);
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	public void trackPageView(final String aPath) {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// The path gets a slash and the app name string in front, so "/About" is sent as
				// "/" + app name + "/About".
				EasyTracker.getTracker().sendView("/" + getString(R.string.app_name) + aPath);
				return null;
			}
		}.execute();
	}

	public void trackEvent(String aCategory, String aAction) {
		// The two-argument form sends an empty label.
		trackEvent(aCategory, aAction, "");
	}

	public void trackEvent(final String aCategory, final String aAction, final String aLabel) {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// Every event carries the fixed value 10.
				EasyTracker.getTracker().sendEvent(aCategory, aAction, aLabel, 10l);
				return null;
			}
		}.execute();
	}
}
