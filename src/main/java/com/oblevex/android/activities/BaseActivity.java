/*
 * Supplies the shared setup and navigation for the app's screens, on top of the close-all
 * broadcast base. Its two-argument onCreate registers the close receiver, hides the title bar,
 * wraps a screen layout inside a common frame and applies the saved language. Subclasses must call
 * it, because settingManager is set there and onResume uses it. While an activity is in the
 * foreground it listens for setting changes: it saves cached channels, or reopens the channel list
 * when channel visibility or order changes. Most getters forward to the application object.
 */
package com.oblevex.android.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.oblevex.android.AbstractApplication;
import com.oblevex.android.Customisation;
import com.oblevex.android.KvMessageHandler;
import com.oblevex.android.R;
import com.oblevex.android.ShareDataModel;
import com.oblevex.android.cache.SettingManager;
import com.oblevex.presenter.domain.Channel;
import com.oblevex.presenter.domain.Language;
import com.oblevex.presenter.rpc.Adapter;
import com.oblevex.presenter.rpc.GotSaved;
import com.oblevex.ui.utils.AndroidUtil;

public abstract class BaseActivity extends AppBaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	private SettingManager settingManager;

	protected void onCreate(Bundle savedInstanceState, final int aLayout) {

		super.onCreate(savedInstanceState);

		registerBaseActivityReceiver();

		// requestWindowFeature must run before setContentView, or Android throws, so it comes
		// before the layout step.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// A layout id of 0 sets no content view at all; otherwise the given layout is inflated
		// into the holder of the shared main frame.
		if (aLayout > 0) {
			setContentView(R.layout.main_layout);

			LinearLayout _holder = (LinearLayout) findViewById(R.id.holder);

			_holder.addView(LayoutInflater.from(this).inflate(aLayout, null));
		}

		settingManager = getMainApplication().getSettingManager();
		
		AndroidUtil.localize(settingManager.getLanguage(), this);
	}

	public Customisation R() {
		return ((AbstractApplication) getApplication()).getCustomisation();
	}

	public void headerClick(View view) {
		loadActivity(ChannelsActivity.class);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The preference listener is registered only between onResume and onPause, so background
		// activities do not react to setting changes.
		settingManager.register(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		settingManager.unregister(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterBaseActivityReceiver();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences aSharedPreferences, String aKey) {

		if ("cached_channel".equals(aKey)) {

			for (String s : getSettingManager().getCachedChannels()) {

				// Entries have the form title;;link;;localized title, as ChannelsSettingActivity
				// builds them; only the first two parts are read here.
				String[] _SplitChannelLink = s.split(";;");
				Channel _channel = new Channel();
				_channel.setTitle(_SplitChannelLink[0]);
				_channel.setLink(_SplitChannelLink[1]);

				// Each cached channel is saved through the adapter with the thumbnails setting,
				// and the message handler is passed as the last argument; the save callbacks do
				// nothing.
				getAdapter().saveChannel(_channel, R().config().isThumbnailsEnabled(), new GotSaved() {

					@Override
					public void onSave() {

					}

					@Override
					public void onFail() {

					}

				}, getMessageHandler());
			}

		} else if ("visible_channel".equals(aKey) || "ordered_channel".equals(aKey)) {
			loadActivity(ChannelsActivity.class);
		}
	}

	public Adapter getAdapter() {
		return getMainApplication().getAdapter();
	}

	public KvMessageHandler getMessageHandler() {
		return getMainApplication().getMessageHandler();
	}

	public ShareDataModel getShareDataModel() {
		return getMainApplication().getShareDataModel();
	}

	protected abstract Class<?> getActivity();

	public SettingManager getSettingManager() {
		return settingManager;
	}

	public String transformWord(String aString) {
		return getMainApplication().transformWord(aString);
	}

	public boolean isRTL() {
		return getMainApplication().isRTL();
	}

	public Language getLanguage() {
		return getMainApplication().getlanguage();
	}

	public Customisation getCustomisation() {
		return getMainApplication().getCustomisation();
	}

	public void openWebBrowser(String aLink) {
		Intent _intent = new Intent(Intent.ACTION_VIEW);
		_intent.setData(Uri.parse(aLink));
		startActivity(_intent);
	}

	public void loadActivity(Class<?> aClass) {

		try {
			Intent _intent = new Intent(this, aClass);
			// FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the target in the task and
			// finishes the activities above it, instead of stacking a second copy.
			_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(_intent);
		} catch (RuntimeException anExc) {
			getMessageHandler().sendError("Exception: " + anExc.getMessage());
		}
	}

	public void restartApp() {
		try {
			Intent _intent = new Intent(this, ChannelsActivity.class);
			// Unlike loadActivity, this adds NEW_TASK to CLEAR_TOP and always targets
			// ChannelsActivity, whose creation applies the saved language again.
			_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(_intent);
		} catch (RuntimeException anExc) {
			getMessageHandler().sendError("Exception: " + anExc.getMessage());
		}
	}
}
