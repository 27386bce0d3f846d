/*
 * Shows a swipeable pager of detailed items for the item chosen elsewhere, with an
 * orientation-dependent banner, a toolbar for favourites, sharing, comments and related links, and
 * a position footer. onCreate copies the item list and the current item from whichever shared
 * model getItemModel selects into a private model, reversed for right-to-left layouts. With a
 * connection the banner is shown and items load remotely; without one they load locally and no
 * banner is added. The toolbar is rebound by addToolbar when a body finishes loading and again on
 * every page change, and favourites are saved in onDestroy.
 */
package com.oblevex.android.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.oblevex.android.KvEmail;
import com.oblevex.android.R;
import com.oblevex.android.ShareDataModel;
import com.oblevex.android.cache.FavoriteCahceManager;
import com.oblevex.android.components.KvDialog;
import com.oblevex.android.loaders.DetailedtemsLoader;
import com.oblevex.android.loaders.LinksLoader;
import com.oblevex.android.views.DetailedItemFooter;
import com.oblevex.android.views.DetailedItemToolbar;
import com.oblevex.android.views.SharedDialog;
import com.oblevex.presenter.domain.DetailedItem;
import com.oblevex.presenter.domain.Item;
import com.oblevex.presenter.domain.ItemConcept;
import com.oblevex.presenter.domain.Link;
import com.oblevex.presenter.domain.VideoResource;
import com.oblevex.presenter.rpc.GotVideoResource;
import com.oblevex.presenter.rpc.RequestType;
import com.oblevex.presenter.utils.Strings;
import com.oblevex.ui.components.CustomViewPager;
import com.oblevex.ui.components.KvTextView;
import com.oblevex.ui.components.KvWebView;
import com.oblevex.ui.utils.AndroidUtil;

public class DetailedItemActivity extends OrientationActivity {
	private DetailedItemToolbar toolbar;
	private DetailedItemFooter footer;
	/**
	 * Private copy of the shared list, reversed in RTL; pager positions index into this copy, not
	 * into the shared model.
	 */
	private ShareDataModel.ItemModel<Item> itemModel;
	/**
	 * Null until loadDetailedItems runs; addToolbar reads loaded items and body views from it, so
	 * it is only called from this loader's callback and from the page listener set after it.
	 */
	private DetailedtemsLoader detailedtemsLoader;
	/**
	 * Holds the ad-network view only while one is shown; showBanner destroys and replaces it on
	 * each call.
	 */
	private AdView adView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.detailed_items_layout);
		// Fresh model filled from the shared one, so reversing for RTL does not reorder the list
		// other screens use.
		itemModel = getShareDataModel().createItemModel();
		itemModel.setItems(getItemModel().getItems());
		itemModel.setItem(getItemModel().getItem());
		if(isRTL()) {
			itemModel.reverse();
		}
		toolbar = (DetailedItemToolbar) findViewById(R.id.detailed_Item_toolbar);
		toolbar.enableCommenting(R().config().isCommentingEnabled());
		toolbar.enableRelatedLinks(R().config().isRelatedLinksEnabled());
		footer = (DetailedItemFooter) findViewById(R.id.detailed_Item_footer);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Favourites added during this screen are persisted when it is destroyed, after the
		// superclass teardown.
		getMainApplication().getFavoriteCacheManager().saveFavorites();
		destroyAdView();
	}

	private void destroyAdView() {
		if(adView != null) {
			adView.destroy();
		}
	}

	@Override
	protected void onConnection() {
		// The banner is rebuilt for the current orientation before loading, and items load only if
		// a current item was handed over.
		showBanner(isLandscape());
		if(itemModel.hasItem()) {
			loadDetailedItems(RequestType.REMOTE);
		}
	}

	@Override
	protected void onNotConnected() {
		if(itemModel.hasItem()) {
			// Offline the same load runs against local data; no banner is added here.
			loadDetailedItems(RequestType.LOCAL);
		}
	}

	@Override
	protected Class<?> getActivity() {
		return DetailedItemActivity.class;
	}

	@Override
	protected void onLandscape() {
		showBanner(true);
	}

	@Override
	protected void onPortrait() {
		showBanner(false);
	}
	
	/**
	 * Adds a banner only when banners are enabled and there is a connection. The ad network is
	 * used only if both unit ids are non-empty; otherwise the bundled HTML banner for the
	 * orientation is shown. Each call replaces the banner in the holder and destroys the ad view
	 * it replaces.
	 */
	private void showBanner(boolean aIsLandscape) {
		LinearLayout _webviewHolder = (LinearLayout) findViewById(R.id.banner_webview);
		_webviewHolder.removeAllViewsInLayout();
		destroyAdView();
		if(R().config().isBannerDisplayEnabled() && isConnected()) {	
			String _detailedBannerLandscape = R().adMob().detailedBannerLandscape();	
			String _detailedBannerPortrait = R().adMob().detailedBannerPortrait();
			
			if(!Strings.isEmpty(_detailedBannerLandscape) && !Strings.isEmpty(_detailedBannerPortrait)) {	
				// Landscape uses a 540x48 ad and portrait 320x48; the next line reuses the
				// landscape variable to hold whichever unit id matches the orientation.
				AdSize size = aIsLandscape ? new AdSize(540, 48) :  new AdSize(320, 48);
				_detailedBannerLandscape = aIsLandscape ? _detailedBannerLandscape : _detailedBannerPortrait;
				adView = new AdView(this, size, _detailedBannerLandscape);
				_webviewHolder.addView(adView);
				adView.loadAd(new AdRequest()); 
			}
			else {
				KvWebView _webView = new KvWebView(this);
				_webView.loadData(aIsLandscape ? R().raw().banner_landscape() : R().raw().banner_portrait());
				_webviewHolder.addView(_webView);
			}
		} 
	}
	
	private void loadDetailedItems(final RequestType aRequestType) {
		CustomViewPager _pager = (CustomViewPager)findViewById(R.id.detailed_item_pager);
		// Anonymous subclass routes concept clicks to ConceptItemsActivity, body loads to toolbar
		// binding, and image clicks to the full-photo screen when config enables it.
		detailedtemsLoader = new DetailedtemsLoader(this, getAdapter(), getMessageHandler(), _pager) {
			@Override
			protected void loadItems(ItemConcept aItemConcept) {
				loadItemsConcept(aItemConcept);
			}
			
			@Override
			protected void onBodyLoaded() {
				// The toolbar is bound only after the item has loaded, because addToolbar needs
				// the loaded detailed item and body view.
				addToolbar(aRequestType);
			}
			
			@Override
			protected void onImageClicked() {
				if(R().config().isFullImageViewEnabled()) {
					loadActivity(FullPhotosActivity.class);
				}
			}
		};
		
		detailedtemsLoader.loadDetailedItems(itemModel, aRequestType);
		
		// The listener is attached after loading starts; each selection sets the current item in
		// the local copy, writes it back to the shared model, and rebinds the toolbar for that
		// page.
		_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageSelected(int aPosition) {
				itemModel.setItem(itemModel.getItemAtIndex(aPosition));
				getItemModel().setItem(itemModel.getItem());
				addToolbar(aRequestType);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	/**
	 * Chooses the shared model by the switch value: 0 items, 1 search, 2 concept, 3 page models;
	 * any other value falls back to the items model, same as 0.
	 */
	private ShareDataModel.ItemModel<Item> getItemModel() {
		ShareDataModel.ItemModel<Item> itemsModel;
		switch (getMainApplication().getShareDataModel().getSwitchItemModel()) {
		case 0 : itemsModel = getShareDataModel().getItemsModel();break;
		case 1 : itemsModel = getShareDataModel().getSearchItemsModel();break;
		case 2 : itemsModel = getShareDataModel().getConceptItemsModel(); break;
		case 3 : itemsModel = getShareDataModel().getPageItemsModel(); break;
		default :itemsModel = getShareDataModel().getItemsModel(); break;
		}
		
		return itemsModel;
	
	}
	
	/**
	 * Binds toolbar listeners only when the current item and its loaded detailed item both exist;
	 * otherwise it just marks favourites clickable. Listeners capture the item at bind time, which
	 * is why every page change calls this again.
	 */
	private void addToolbar(final RequestType aRequestType) {
		toolbar.setFavoritesClickable(true);
		final Item _item = itemModel.getItem();
		final DetailedItem _detailedItem = _item != null ? detailedtemsLoader.getLoadedDetailedIterface().getLoadedDetailedItem(_item.getId()) : null;
		
		if(_item != null && _detailedItem != null) {
			
			trackPageView(getString(R.string.article_page_url, _detailedItem.getTitle()));
			switchFavoritesImage(getMainApplication().getFavoriteCacheManager().containsItem(_item.getId()));
			KvTextView _bodyView = detailedtemsLoader.getLoadedDetailedIterface().getBodyView(_item.getId());
			
			if (_bodyView != null) {
				toolbar.setTextView(_bodyView);
			}
			
			toolbar.setFavoritesListener(new View.OnClickListener() {
				 public void onClick(View view) {
					// Video items cannot be favourited and get a dialog instead. Otherwise the add
					// runs only if the item is not cached and the button is clickable; clickable
					// is cleared before the asynchronous add so repeated taps add once, and is
					// reset only on the next addToolbar call.
					if (_item.isVideoItem()) {
						KvDialog _dialog = new KvDialog(DetailedItemActivity.this);
						_dialog.setCustomTitle(getString(R.string.invalidFavoritesItem));
						_dialog.showDialog();	
					} else if(!getMainApplication().getFavoriteCacheManager().containsItem(_item.getId()) && toolbar.isFavoritesClickable()) {
						toolbar.setFavoritesClickable(false);
						getMainApplication().getFavoriteCacheManager().addItem(_item, _detailedItem, aRequestType,new FavoriteCahceManager.FavoriteCallBack() {
							@Override
							public void onAdd() {
								trackEvent("Favourites", "Add to favourites", _detailedItem.getTitle());
								switchFavoritesImage(true);
								getMessageHandler().sendMessage(R.string.addedToFavorites);
							}
						});	
					}
				 }
			});
			
			toolbar.setSharingListener(new View.OnClickListener() {
				public void onClick(View v) {
					final SharedDialog _sharedDialog = new SharedDialog(DetailedItemActivity.this, getString(R.string.sharing));
					// For video the shared link is the video URL, fetched asynchronously, and the
					// dialog opens only if a video is found; articles share their body with the
					// mobile URL plus item id. The share event is tracked on click either way.
					if (_item.isVideoItem()) {
						getAdapter().loadVideo(_detailedItem, new GotVideoResource() {
							@Override
							public void got(VideoResource aVideoResource) {
								if (aVideoResource != null && aVideoResource.hasVideo()) {
									final KvEmail _formattedEmail = R().config().getEmail(new KvEmail(_item.getTitle(), _detailedItem.getByLine(), _item.getDescription(), aVideoResource.getVideoUrl()));
									_sharedDialog.showSharedDialog(_formattedEmail.getSubject(), _formattedEmail.getMessage(), _formattedEmail.getSharingLink());
								}
							}
						});
					} else {
						final KvEmail _formattedEmail = R().config().getEmail(new KvEmail(_detailedItem.getTitle(), _detailedItem.getByLine(), _detailedItem.getBody(), R().config().getMobileUrl() + _detailedItem.getId()));
						_sharedDialog.showSharedDialog(_formattedEmail.getSubject(), _formattedEmail.getMessage(), _formattedEmail.getSharingLink());
					}
					trackEvent("Article", "Share Article", _item.getTitle());
				}
	
			});
			
			toolbar.setCommentListener(new View.OnClickListener() {
				public void onClick(View view) {
					// A non-empty Disqus URL opens the comment screen; otherwise an email about
					// the item goes to the configured address.
					if(!Strings.isEmpty(R().config().getDisqusUrl())) {
						loadActivity(CommentActivity.class);
					} else {
						AndroidUtil.sendEmail(DetailedItemActivity.this, R().config().getEmailAddress(), _item.getTitle(), getString(R.string.emailMessage) + _item.getTitle(), getString(R.string.sendEmail));
					}
				}
			});
			
			toolbar.setRelatedLinksListener(new View.OnClickListener() {
				 public void onClick(View view) {
					 LinksLoader _loader = new LinksLoader(DetailedItemActivity.this, getMessageHandler()) {
						@Override
						protected void loadLink(Link aLink) {
							// Links without a hyperlink are ignored.
							if(aLink.haslink()) {
								openWebBrowser(aLink.getHyperlink());
							}
							
						}				
					};
					_loader.loadLinks(_detailedItem.getLinks());
				 }
			});
			
			int _itemNumber = itemModel.getItemNumber();
			// RTL reverses the list, so the displayed number is mirrored: with 10 items and item
			// number 3, the footer shows 10 + 1 - 3 = 8.
			if(isRTL()) {
				_itemNumber =  itemModel.getSize() + 1 - _itemNumber;
			}
			// Both numbers pass through the configured formatter and are parsed back as double and
			// truncated to int, so the formatter's output must be parseable by Double.parseDouble
			// or a NumberFormatException is thrown.
			footer.setItemNumber(((int)Double.parseDouble(getCustomisation().config().getFormattedNumber(_itemNumber)))  + "/" + ((int)Double.parseDouble(getCustomisation().config().getFormattedNumber(itemModel.getSize()))));
		}
	}
	
	/**
	 * Posts to the UI thread so it can be called from the favourites callback as well as from UI
	 * code.
	 */
	private void switchFavoritesImage(final boolean anAdded) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				toolbar.setFavoritesImage(anAdded ? R().drawable().favorite_icon_highlighted() : R().drawable().favorite_icon());
			}
		});
	}
	
	private void loadItemsConcept(ItemConcept aItemConcept) {
		// The concept is stored in the shared model before the concept screen is launched.
		getShareDataModel().getItemConceptModel().setItem(aItemConcept);
		loadActivity(ConceptItemsActivity.class);
	} 

}
