/*
 * Splash screen shown at launch. It goes full screen, installs the response cache, and starts a
 * countdown. When the countdown finishes, it may register for notifications, then opens
 * ChannelsActivity and finishes itself. Destroying the splash cancels the countdown and flushes
 * the installed cache.
 */
package com.oblevex.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.WindowManager;

import com.oblevex.android.AbstractApplication;
import com.oblevex.android.R;
import com.oblevex.presenter.utils.Strings;

public class MainActivity extends Activity {

	class CountTimer extends CountDownTimer {

		public CountTimer(long aMillisInFuture, long aCountDownInterval) {
			super(aMillisInFuture, aCountDownInterval);
		}

		@Override
		public void onTick(long aMillisUntilFinished) {
		}

		@Override
		public void onFinish() {
			// register for notifications when enabled and configured, then open the channels
			if (application.getSettingManager().isNotificationEnabled()
					&& !Strings.isEmpty(application.getCustomisation().config().getNotificationChannel())
					&& !Strings.isEmpty(((AbstractApplication) getApplicationContext()).getCustomisation().config().getNotificationSenderId())) {
				application.getRegisterNotification().registerNotification();
			}
			loadChannels();
		}

	}

	private AbstractApplication application;

	private CountTimer logoTimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);
		application = (AbstractApplication) getApplicationContext();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		initResponseCache();
		// Runs 1800 ms (1700 + 100) with ticks every 300 ms; onTick is empty, so only onFinish has
		// an effect.
		logoTimer = new CountTimer(1700 + 100, 300);
		logoTimer.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A splash closed before its time opens nothing.
		logoTimer.cancel();
		CacheInstaller.flushInstalledCache();
	}

	private void initResponseCache() {
		CacheInstaller.install(this);
	}

	private void loadChannels() {
		try {
			final Intent _intent = new Intent(this, ChannelsActivity.class);
			startActivity(_intent);
			// If starting ChannelsActivity throws a RuntimeException, the message is sent as an
			// error and the splash is not finished.
			finish();
		} catch (RuntimeException anExc) {
			application.getMessageHandler().sendError("Exception: " + anExc.getMessage());
		}
	}
}
