/*
 * Pages through the favourite articles with a view pager, working on its own item model filled
 * with the items and selection of the shared favourites model. onCreate flips that model for
 * right-to-left layouts and hands it to the loader; once the first body is loaded, and again on
 * each page change, addToolbar rebinds the toolbar and footer to the article shown. The toolbar
 * covers favourite state, sharing, email feedback and related links, and the footer shows the
 * position as number over total.
 */
package com.oblevex.android.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.oblevex.android.KvEmail;
import com.oblevex.android.R;
import com.oblevex.android.ShareDataModel;
import com.oblevex.android.loaders.DetailedFavoriteItemsLoader;
import com.oblevex.android.loaders.LinksLoader;
import com.oblevex.android.views.DetailedItemFooter;
import com.oblevex.android.views.DetailedItemToolbar;
import com.oblevex.android.views.SharedDialog;
import com.oblevex.presenter.domain.DetailedItem;
import com.oblevex.presenter.domain.Link;
import com.oblevex.presenter.domain.VideoResource;
import com.oblevex.presenter.rpc.GotVideoResource;
import com.oblevex.ui.components.CustomViewPager;
import com.oblevex.ui.components.KvTextView;
import com.oblevex.ui.utils.AndroidUtil;

public class DetailedFavoriteItemActivity extends OrientationActivity {

	private DetailedItemToolbar toolbar;
	private DetailedItemFooter footer;
	private DetailedFavoriteItemsLoader detailedtemsLoader;
	private ShareDataModel.ItemModel<DetailedItem> itemModel;
	private DetailedItem detailedItem;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.detailed_items_layout);
		
		ShareDataModel.ItemModel<DetailedItem> _favorites = getShareDataModel().getFavoriteItemModel();
		itemModel = getShareDataModel().new ItemModel<DetailedItem>();
		itemModel.setItems(_favorites.getItems());
		itemModel.setItem(_favorites.getItem());
		
		// With no selected favourite, the toolbar and footer are never looked up and the pager is
		// not loaded.
		if (itemModel.hasItem()) {
			// A copy is reversed for right-to-left layouts, so the shared favourites keep their
			// order for the next open; the footer numbering below counts from the end to match.
			if (isRTL()) {
				itemModel.reverse();
			}
			detailedItem = itemModel.getItem();
			
			toolbar = (DetailedItemToolbar) findViewById(R.id.detailed_Item_toolbar);
			toolbar.enableCommenting(R().config().isCommentingEnabled());
			toolbar.enableRelatedLinks(R().config().isRelatedLinksEnabled());
			footer = (DetailedItemFooter) findViewById(R.id.detailed_Item_footer);
			viewDetailedItem(detailedItem);
		}
	}
	
	@Override
	protected void onConnection() {

	}
	
	@Override
	protected void onNotConnected() {

	}

	@Override
	protected void onLandscape() {

	}
	
	@Override
	protected void onPortrait() {

	}
	
	@Override
	protected Class<?> getActivity() {
		return DetailedFavoriteItemActivity.class;
	}
	
	private void viewDetailedItem(final DetailedItem aDetailedItem) {
		CustomViewPager _pager = (CustomViewPager) findViewById(R.id.detailed_item_pager);
		detailedtemsLoader = new DetailedFavoriteItemsLoader(this, getAdapter(), getMessageHandler(), _pager) {

			@Override
			protected void onBodyLoaded() {
				// Binds the toolbar to the item the screen opened with, not the current page;
				// later pages are bound by the page listener.
				addToolbar(aDetailedItem);
			}
		
		};
		detailedtemsLoader.loadDetailedItems(itemModel);
		
		_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The current item must follow the page so that the footer position computed in
				// addToolbar counts from the page shown.
				itemModel.setItem(itemModel.getItemAtIndex(position));
				addToolbar(itemModel.getItemAtIndex(position));
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}

	private void addToolbar(final DetailedItem aItem) {
		// Body views are keyed by item id; if this page's body view is absent, the toolbar keeps
		// its previous text view.
		KvTextView _bodyView = detailedtemsLoader.getBodyViews().get(aItem.getId());
		if (_bodyView != null) {
			toolbar.setTextView(_bodyView);
		}
		
		// The icon reflects the favourite cache at the moment the toolbar is bound.
		toolbar.setFavoritesImage(getMainApplication().getFavoriteCacheManager().containsItem(aItem.getId()) ? R().drawable().favorite_icon_highlighted() : R().drawable().favorite_icon());
		
		toolbar.setSharingListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final SharedDialog _sharedDialog = new SharedDialog(DetailedFavoriteItemActivity.this, getString(R.string.sharing));
				// Video items share the video URL, which arrives asynchronously; without a video
				// no dialog opens, though the event below is still tracked.
				if (aItem.isVideoItem()) {
					getAdapter().loadVideo(aItem, new GotVideoResource() {
						
						@Override
						public void got(VideoResource aVideoResource) {
							if (aVideoResource != null && aVideoResource.hasVideo()) {
								KvEmail _formattedEmail = R().config().getEmail(new KvEmail(aItem.getTitle(), aItem.getByLine(), aItem.getSummary(), aVideoResource.getVideoUrl()));
								_sharedDialog.showSharedDialog(_formattedEmail.getSubject(), _formattedEmail.getMessage(), _formattedEmail.getSharingLink());
							}							
						}
					});
					
				} else {
					// Text items share the body and a link made of the mobile URL followed by the
					// id.
					KvEmail _formattedEmail = R().config().getEmail(new KvEmail(aItem.getTitle(), aItem.getByLine(), aItem.getBody(), R().config().getMobileUrl() + aItem.getId()));
					_sharedDialog.showSharedDialog(_formattedEmail.getSubject(), _formattedEmail.getMessage(), _formattedEmail.getSharingLink());
				}
				
				trackEvent("Article", "Share Article", aItem.getTitle());
			}
		});
		
		toolbar.setCommentListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View aView) {
				// This button mails the configured address with the title as subject rather than
				// opening a comment thread.
				String email = R().config().getEmailAddress();
				String title = aItem.getTitle();
			    String message = getString(R.string.emailMessage) + aItem.getTitle();

			    AndroidUtil.sendEmail(DetailedFavoriteItemActivity.this, email, title, message, getString(R.string.sendEmail));
			}
		});
		
		toolbar.setRelatedLinksListener(new View.OnClickListener() {

			@Override
			public void onClick(View aView) {
				LinksLoader _loader = new LinksLoader(DetailedFavoriteItemActivity.this, getMessageHandler()) {
					
					@Override
					protected void loadLink(Link aLink) {
						// Links without a hyperlink are skipped.
						if (aLink.haslink()) {
							openWebBrowser(aLink.getHyperlink());
						}
					}
				};
				
				_loader.loadLinks(aItem.getLinks());
			}
		});
		
		int _itemNumber = itemModel.getItemNumber();
		// In a reversed list the index counts from the other end: with 5 items and index 1, the
		// footer shows 4/5, the position in the original order.
		if (isRTL()) {
			_itemNumber = itemModel.getSize() - itemModel.getItemIndex();
		}
		footer.setItemNumber(getCustomisation().config().getFormattedNumber(_itemNumber) + "/" + getCustomisation().config().getFormattedNumber(itemModel.getSize()));
	}
}
