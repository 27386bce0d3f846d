/*
 * Builds the settings screen: each row in the layout gets a title, an icon and a click action, or
 * is hidden when the app configuration turns its feature off. The actions clear the stored login,
 * Twitter or Facebook credentials, switch language, open channel settings, or wipe all local data,
 * and each action ends by reporting a message through the message handler, opening a dialog or
 * screen, or restarting the app. The notification checkbox mirrors the stored notification
 * preference and registers or unregisters notifications when toggled. The version label is filled
 * last, from the package version name.
 */
package com.oblevex.android.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.oblevex.android.AbstractApplication;
import com.oblevex.android.R;
import com.oblevex.android.components.KvDialog;
import com.oblevex.android.components.TextViewUtil;
import com.oblevex.android.views.LanguageDialog;
import com.oblevex.ui.components.KvCheckBox;
import com.oblevex.ui.components.KvIconTextView;
import com.oblevex.ui.components.KvTextView;
import com.oblevex.ui.facebook.FacebookSession;
import com.oblevex.ui.twitter.TwitterSession;
import com.oblevex.ui.utils.AndroidUtil;
import com.oblevex.ui.utils.Strings;

public class SettingActivity extends BaseActivity {

	public void onCreate(Bundle aSavedInstance) {
		// Passes the layout to the base activity; every view lookup below needs the views of this
		// layout to exist.
		super.onCreate(aSavedInstance, R.layout.setting_layout);
		TextViewUtil.getTextView(this, R.id.settings_title)
				.setTransformText(R.string.settings);

		// Clear account
		if (R().config().isClearAccountEnabled()) {
			// The row title names the stored user when there is one, by filling the
			// clearLoginAccount placeholder with the username; with no stored username, the row
			// already reads as cleared.
			String _clearAccountText = getSettingManager().getUsername() != null ? getString(
					R.string.clearLoginAccount, getSettingManager()
							.getUsername()) : getString(R.string.loginAccountCleared);

			addOption(R.id.clear_account_option, _clearAccountText, R().drawable()
					.settings_clearaccount(),
					new View.OnClickListener() {
						public void onClick(View aView) {
							// Acts only when a non-empty username is stored, so tapping again
							// after a clear does nothing and the row keeps its cleared text.
							if (isLoggedIn()) {
								// Credentials are cleared before the row text changes, so the text
								// matches the stored state.
								getSettingManager().clearCredentials();
								getMessageHandler().sendMessage(
										R.string.loginAccountCleared);
								((KvIconTextView)aView).setText(R.string.loginAccountCleared);
							}
						}

						private boolean isLoggedIn() {
							return !Strings.isEmpty(getSettingManager().getUsername());
						}

					});

		} else {
			// The separator is hidden along with the row so no stray divider remains.
			hideOption(R.id.clear_account_option);
			findViewById(R.id.clear_account_option_seperator).setVisibility(
					View.GONE);
		}

		// twitter
		addOption(R.id.clear_twitter_option, R.string.clearTwitterAccount, R()
				.drawable().settings_cleartwitter(),
				new View.OnClickListener() {
					public void onClick(View aView) {
						// Clears the session without checking for one; the confirmation is sent
						// even if nothing was stored.
						TwitterSession.clear(SettingActivity.this);
						getMessageHandler().sendMessage(
								R.string.twitterAccountCleared);
					}
				});

		// Facebook
		addOption(R.id.clear_facebook_option, R.string.clearFacebookAccount, R()
				.drawable().settings_clearfacebook(),
				new View.OnClickListener() {
					public void onClick(View aView) {
						FacebookSession.clear(SettingActivity.this);
						getMessageHandler().sendMessage(
								R.string.facebookAccountCleared);
					}
				});

		// Language
		if (R().config().isMultiLanguageEnabled()) {
			addOption(R.id.language_option, R.string.language_option, R()
					.drawable().settings_language(), new View.OnClickListener() {
				public void onClick(View aView) {
					// The dialog starts on the current language code, and choosing any item
					// restarts the app through restartApp.
					LanguageDialog _languageDialog = new LanguageDialog(
							SettingActivity.this, getLanguage().getCode(), true) {
						protected void onItemSelected() {
							SettingActivity.this.restartApp();
						}
					};
					_languageDialog.showDialog();
				}
			});
		} else {
			// As with the account row, the language row and its separator are both hidden.
			hideOption(R.id.language_option);
			findViewById(R.id.language_option_seperator).setVisibility(
					View.GONE);
		}

		// channels
		addOption(R.id.channel_option, R.string.channels_option, R().drawable()
				.settings_channels(), new View.OnClickListener() {
			public void onClick(View aView) {
				Intent _intent = new Intent(SettingActivity.this,
						ChannelsSettingActivity.class);
				startActivity(_intent);
			}
		});

		// restore
		addOption(R.id.restore_option, R.string.restore, R().drawable()
				.settings_restore(), new View.OnClickListener() {
			public void onClick(View aView) {
				KvDialog _dialog = new KvDialog(SettingActivity.this);
				_dialog.setCustomTitle(getString(R.string.restoreMessage));

				_dialog.setPositiveButton(
						transformWord(getString(R.string.yes)),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface aDialog, int aId) {
								// Only a Yes button is set, so leaving the dialog any other way
								// keeps all data; the dialog is cancelled first because resetApp
								// ends in a restart.
								aDialog.cancel();
								resetApp();
							}
						});

				_dialog.showDialog();
			}
		});

		// notification
		addNotificationOption();
		setVersion();
	}

	@Override
	protected Class<?> getActivity() {
		return SettingActivity.class;
	}

	private void setVersion() {
		KvTextView _version = TextViewUtil.getTextView(this, R.id.version_name);
		// The version name is parsed as a float and passed to the customisation's number
		// formatter, so a version name of 2.5 becomes 2.5f before formatting; a name that is not a
		// plain number makes Float.valueOf throw NumberFormatException.
		_version.setText(getString(
				R.string.version,
				getCustomisation()
						.config()
						.getFormattedNumber(
								((float) Float.valueOf(AndroidUtil.getVersionName(this))))));
	}

	/**
	 * Local documents, the favourites cache, all settings and both social sessions are cleared
	 * before restartApp, so the restarted app begins without any of them.
	 */
	private void resetApp() {
		getAdapter().DeleteLocalDocuments();
		getMainApplication().getFavoriteCacheManager().clearAll();
		getSettingManager().clearAll();
		TwitterSession.clear(this);
		FacebookSession.clear(this);
		restartApp();

	}

	/**
	 * This overload takes a resource id and applies the text through setTransformText; the String
	 * overload below sets text as given, for the account row whose title is built at runtime.
	 */
	private void addOption(int aId, int aTitle, int aIcon,
			android.view.View.OnClickListener aOnClickListener) {
		KvIconTextView _kvTextView = TextViewUtil.getIconTextView(this, aId);
		_kvTextView.setTransformText(aTitle);
		_kvTextView.setIcon(aIcon);
		_kvTextView.setOnClickListener(aOnClickListener);
	}

	private void addOption(int aId, String aTitle, int aIcon,
			android.view.View.OnClickListener aOnClickListener) {
		KvIconTextView _kvTextView = TextViewUtil.getIconTextView(this, aId);
		_kvTextView.setText(aTitle);
		_kvTextView.setIcon(aIcon);
		_kvTextView.setOnClickListener(aOnClickListener);
	}

	private void hideOption(int aId) {
		TextViewUtil.getIconTextView(this, aId).setVisibility(View.GONE);
	}

	private void addNotificationOption() {
		KvCheckBox _checkBox = (KvCheckBox) findViewById(R.id.notification);

		// The checkbox is shown only when both a notification channel and a sender id are
		// configured; if either one is empty, the row is hidden.
		if (!Strings.isEmpty(R().config().getNotificationChannel())
				&& !Strings.isEmpty(((AbstractApplication) getApplicationContext()).getCustomisation().config().getNotificationSenderId()))
		{
			_checkBox
					.setDirection(((AbstractApplication) getApplicationContext()).isRTL());
			_checkBox
					.setTypeface(((AbstractApplication) getApplicationContext()).getFont());

			_checkBox.setColor(getResources().getColor(R.color.option));
			_checkBox.setSize(getResources().getInteger(
					R.integer.checkBox_font_size));

			_checkBox.setText(R.string.notification);
			_checkBox.setIcon(R().drawable().settings_notification());

			// The initial state is set before the listener is attached, so showing the stored
			// value does not trigger a register or unregister call.
			_checkBox.setChecked(getSettingManager()
					.isNotificationEnabled());
			_checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(
								CompoundButton aCompoundButton, boolean aChecked) {
							// Registration changes first and the preference is saved after, so the
							// stored flag follows each toggle.
							if (aChecked) {
								((AbstractApplication) getApplicationContext())
										.getRegisterNotification()
										.registerNotification();
								getSettingManager().enableNotification(true);
							} else {
								((AbstractApplication) getApplicationContext())
										.getRegisterNotification()
										.unRegisterNotification();
								getSettingManager().enableNotification(false);
							}
						}
					});
		} else {
			_checkBox.setVisibility(View.GONE);
		}
	}

}
