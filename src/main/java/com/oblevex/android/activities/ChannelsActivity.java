/*
 * Runs the home screen: a horizontal strip of channels with the selected channel's item list and a
 * banner below it. Channels load remotely when connected. Offline, they load from the local cache
 * if cached channels are saved, and remotely otherwise. Picking a channel records a page view,
 * redraws the banner and loads its items. An item or concept click stores the choice in the shared
 * data model before opening the matching screen. On creation it may also ask for or default the
 * language, and it sends launch analytics events.
 */
package com.oblevex.android.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;
import com.oblevex.android.R;
import com.oblevex.android.components.KvDialog;
import com.oblevex.android.components.TextViewUtil;
import com.oblevex.android.loaders.ChannelsLoader;
import com.oblevex.android.loaders.ItemsLoader;
import com.oblevex.android.views.LanguageDialog;
import com.oblevex.presenter.domain.Channel;
import com.oblevex.presenter.domain.ItemConcept;
import com.oblevex.presenter.rpc.RequestType;
import com.oblevex.ui.components.HorizontalListView;
import com.oblevex.ui.components.KvListView;
import com.oblevex.ui.components.KvTextView;
import com.oblevex.ui.components.KvWebView;
import com.oblevex.ui.utils.Strings;

public class ChannelsActivity extends OrientationActivity {

	private HorizontalListView horizontalListView;
	private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.channels_layout);

		horizontalListView = (HorizontalListView) findViewById(R.id.horizontal_listview);

		setDefaultLanguage();

		trackApp();
	}

	@Override
	public void onBackPressed() {
		KvDialog _dialog = new KvDialog(this);
		_dialog.setCustomTitle(getString(R.string.exit));
		// Only a yes button is set; it broadcasts the finish action so every activity with a
		// registered receiver closes, ending the app.
		_dialog.setPositiveButton(transformWord(getString(R.string.yes)), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				closeAllActivities();
			}
		});

		_dialog.showDialog();
	}

	@Override
	protected void onConnection() {
		loadChannels(RequestType.REMOTE);
	}

	@Override
	protected void onNotConnected() {
		// Example: offline with saved cached channels gives LOCAL; offline with none still tries
		// REMOTE.
		loadChannels(Strings.isEmpty(getSettingManager().getCachedChannels()) ? RequestType.REMOTE : RequestType.LOCAL);
	}

	@Override
	protected Class<?> getActivity() {
		return ChannelsActivity.class;
	}

	@Override
	protected void onLandscape() {
		showBanner(true);
		setHorizontalListViewDirection();
	}

	@Override
	protected void onPortrait() {
		showBanner(false);
		setHorizontalListViewDirection();
	}

	@Override
	public void onDestroy() {
		// Releases the banner's ad view before the base teardown runs.
		destroyAdView();

		super.onDestroy();
	}

	private void setHorizontalListViewDirection() {
		// Only right-to-left layouts react here: the channels are reloaded for the current
		// connection state and the strip is scrolled to its end.
		if (isRTL()) {
			loadChannels(isConnected());
			horizontalListView.ScrollToEnd();
		}
	}

	private void trackApp() {
		// The first-run event is sent once, then the flag is stored so later launches send only
		// the started event.
		if (getSettingManager().isApplicationRunFirstTime()) {
			EasyTracker.getInstance();
			EasyTracker.getTracker().sendEvent("Application Launch", "Application First Run", "", 10L);
			getSettingManager().setApplicationRunDone(true);
		}

		EasyTracker.getInstance();
		EasyTracker.getTracker().sendEvent("Application Launch", "Application Started", "", 10L);
	}

	private void destroyAdView() {
		if (adView != null) {
			adView.destroy();
		}
	}

	private void showBanner(boolean aIsLandscape) {

		LinearLayout _webviewHolder = (LinearLayout) findViewById(R.id.banner_webview);
		// Clearing first keeps repeated calls (orientation change, channel selection) from
		// stacking banners; the ad view taken out is destroyed.
		_webviewHolder.removeAllViewsInLayout();
		destroyAdView();

		// No banner is shown when banners are disabled in the config or the device is offline; the
		// holder stays empty after the clear above.
		if (R().config().isBannerDisplayEnabled() && isConnected()) {

			// Before a channel is selected there are no ad unit ids, so the HTML banner shows.
			String _channelBannerLandscape = getShareDataModel().getChannelModel().hasItem() ? R().adMob()
					.channelBannerLandscape(getShareDataModel().getChannelModel().getItem().getTitle()) : null;
			String _channelBannerPortrait = getShareDataModel().getChannelModel().hasItem() ? R().adMob()
					.channelBannerPortrait(getShareDataModel().getChannelModel().getItem().getTitle()) : null;

			// An AdMob view is used only when both ad unit ids are non-empty, sized 540x48 in
			// landscape and 320x48 in portrait; one missing id sends both orientations to the HTML
			// banner.
			if (!Strings.isEmpty(_channelBannerLandscape) && !Strings.isEmpty(_channelBannerPortrait)
					&& getShareDataModel().getChannelModel().hasItem()) {

				adView = new AdView(this, aIsLandscape ? new AdSize(540, 48) : new AdSize(320, 48),
						aIsLandscape ? _channelBannerLandscape : _channelBannerPortrait);
				_webviewHolder.addView(adView);
				adView.loadAd(new AdRequest());
			} else {
				KvWebView _webView = new KvWebView(this);
				_webView.loadData(aIsLandscape ? R().raw().banner_landscape() : R().raw().banner_portrait());
				_webviewHolder.addView(_webView);
			}
		}
	}

	/**
	 * Maps the connection flag to REMOTE when true and LOCAL when false.
	 */
	private void loadChannels(boolean aIsConnected) {
		loadChannels(aIsConnected ? RequestType.REMOTE : RequestType.LOCAL);
	}

	private void loadChannels(final RequestType aRequestType) {

		ChannelsLoader _channelsLoader = new ChannelsLoader(this, getAdapter(), getSettingManager(),
				horizontalListView, getMessageHandler()) {

			@Override
			protected void loadAbstractItems(Channel aChannel) {
				// No channel (an empty server answer) goes straight to loadItems, which shows noContent.
				if (aChannel != null) {
					ChannelsActivity.this.trackPageView(ChannelsActivity.this.getString(R.string.channel_page_url,
							aChannel.getTitle()));
					ChannelsActivity.this.showBanner(ChannelsActivity.this.isLandscape());
				}
				ChannelsActivity.this.loadItems(aChannel, aRequestType);
			}
		};

		// The three setting lists are handed over before loadChannels so the loader works with the
		// saved visibility, offline and order choices.
		_channelsLoader.setVisibleChannels(getSettingManager().getVisibleChannels());
		_channelsLoader.setCachedChannels(getSettingManager().getCachedChannels());
		_channelsLoader.setOrderedChannels(getSettingManager().getOrderedChannels());
		_channelsLoader.loadChannels(aRequestType);
	}

	private void loadItems(Channel aChannel, RequestType aRequestType) {

		KvListView _listView = (KvListView) findViewById(R.id.channelItems_listview);
		_listView.setDivider(R.color.listview_separtor);

		// A null channel hides the list and shows noContent, which is also sent to the message
		// handler.
		if (aChannel == null) {
			showMessage(_listView, R.string.noContent);
			_listView.showListView(false);
		} else {

			_listView.showListView(true);
			ItemsLoader _itemsLoader = new ItemsLoader(this, getAdapter(), _listView, getMessageHandler()) {

				@Override
				protected void loadItem(com.oblevex.presenter.domain.Item aItem) {

					// Null items are ignored, so such a click opens nothing.
					if (aItem != null) {
						ChannelsActivity.this.loadDetailedItem(aItem);
					}
				}

				@Override
				protected void loadConcepts(ItemConcept aItemConcept) {
					ChannelsActivity.this.loadItemsConcept(aItemConcept);
				}

				@Override
				protected void loadRelatedPage() {
					ChannelsActivity.this.loadActivity(PageMetadataActivity.class);
				}
			};

			_itemsLoader.loadItems(aRequestType, aChannel);
		}

	}

	private void showMessage(KvListView aKvListView, int aMessage) {
		KvTextView _message = aKvListView.setMessage(aMessage);
		_message.setTypeface(getMainApplication().getFont());
		TextViewUtil.setTextDirection(this, _message, isRTL());
		getMessageHandler().sendMessage(aMessage);
	}

	private void loadItemsConcept(ItemConcept aItemConcept) {

		getShareDataModel().getItemConceptModel().setItem(aItemConcept);
		loadActivity(ConceptItemsActivity.class);
	}

	private void setDefaultLanguage() {

		// Runs only when no language has been saved. With multi-language enabled the user picks
		// one in a dialog; otherwise the config default is saved. Both paths then call restartApp.
		if (getSettingManager().isLanguageEmpty()) {

			if (R().config().isMultiLanguageEnabled()) {
				LanguageDialog _languageDialog = new LanguageDialog(ChannelsActivity.this, getLanguage().getCode(),
						false) {

					@Override
					protected void onItemSelected() {
						ChannelsActivity.this.restartApp();
					}
				};
				_languageDialog.showDialog();
			} else {
				getSettingManager().saveLanguage(R().config().getDefualtLanguage().getCode());
				restartApp();
			}
		}
	}

	private void loadDetailedItem(com.oblevex.presenter.domain.Item aItem) {
		// The switch-item value is reset to 0 before the chosen item is stored in the shared model
		// and the detail screen opens.
		getShareDataModel().setSwitchItemModel(0);
		getShareDataModel().getItemsModel().setItem(aItem);
		loadActivity(DetailedItemActivity.class);
	}

}
