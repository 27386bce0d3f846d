/*
 * Gives every subclass activity a way to close the whole app. Each activity registers an inner
 * receiver for one custom broadcast action, and closeAllActivities sends that action so every
 * activity with a registered receiver calls finish on itself. Subclasses must register after
 * creation and unregister before destruction. getMainApplication casts the application context to
 * AbstractApplication.
 */
package com.oblevex.android.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;

import com.oblevex.android.AbstractApplication;

public abstract class AppBaseActivity extends FragmentActivity {
	public static final String FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION = "FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION";
	/**
	 * Built once when the class loads and matches only the finish action.
	 */
	public static final IntentFilter INTENT_FILTER = createIntentFilter();
	private BaseActivityReceiver baseActivityReceiver = new BaseActivityReceiver();

	private static IntentFilter createIntentFilter() {
		IntentFilter _filter = new IntentFilter();
		_filter.addAction(FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION);

		return _filter;
	}

	protected void registerBaseActivityReceiver() {
		registerReceiver(baseActivityReceiver, INTENT_FILTER);
	}

	protected void unRegisterBaseActivityReceiver() {
		unregisterReceiver(baseActivityReceiver);
	}

	public AbstractApplication getMainApplication() {
		return (AbstractApplication) getApplicationContext();
	}

	protected void closeAllActivities() {
		sendBroadcast(new Intent(FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION));
	}

	/**
	 * The BaseActivityReceiver receives a broadcast action to finish the
	 * related activity.
	 */

	public class BaseActivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent aIntent) {
			if (aIntent.getAction().equals(FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION)) {
				// finish() here is the enclosing activity's method, because the receiver is an
				// inner, non-static class bound to that activity.
				finish();
			}
		}

	}
}
