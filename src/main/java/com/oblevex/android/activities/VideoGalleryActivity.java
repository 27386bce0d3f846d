/*
 * Shows a list of video items from the configured video gallery feed, loaded remotely through a
 * channel whose link is the gallery configuration. Tapping an item fetches its detailed form,
 * passes it to VideoActivity to play, and records a page view; concept taps and related-page taps
 * open other screens. The connection and orientation callbacks are left empty.
 */
package com.oblevex.android.activities;

import android.os.Bundle;

import com.oblevex.android.R;
import com.oblevex.android.components.TextViewUtil;
import com.oblevex.android.loaders.ItemsLoader;
import com.oblevex.presenter.domain.Channel;
import com.oblevex.presenter.domain.DetailedItem;
import com.oblevex.presenter.domain.Item;
import com.oblevex.presenter.domain.ItemConcept;
import com.oblevex.presenter.rpc.GotDetailedItem;
import com.oblevex.presenter.rpc.RequestType;
import com.oblevex.ui.components.KvListView;

public class VideoGalleryActivity extends OrientationActivity {

	@Override
	public void onCreate(Bundle saveInstance) {
		super.onCreate(saveInstance, R.layout.listview_layout);

		TextViewUtil.getTextView(this, R.id.title)
				.setTransformText(R.string.videos);

		Channel _Channel = new Channel();
		// The channel is built locally only to carry the gallery link to the loader.
		_Channel.setLink(R().config().getVideoGalleryConfig());
		loadItems(_Channel);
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
		return VideoGalleryActivity.class;
	}

	private void loadItems(Channel aChannel) {

		KvListView _listView = (KvListView) findViewById(R.id.listview);
		_listView.setDivider(R.color.listview_separtor);

		ItemsLoader _itemsLoader = new ItemsLoader(this, getAdapter(),
				_listView, getMessageHandler()) {
			public void loadItem(Item aItem) {
				// A null item is ignored, so nothing opens.
				if (aItem != null)
					VideoGalleryActivity.this.loadDetailedItem(aItem);
			}

			protected void loadConcepts(ItemConcept aItemConcept) {
				VideoGalleryActivity.this.loadItemsConcept(aItemConcept);
			}

			protected void loadRelatedPage() {
				VideoGalleryActivity.this.loadActivity(PageMetadataActivity.class);
			}
		};
		_itemsLoader.loadVideoItems(RequestType.REMOTE, aChannel);
	}

	private void loadItemsConcept(ItemConcept aItemConcept) {
		// The concept is stored in the shared model before ConceptItemsActivity is launched, so
		// the model is already set when the new screen starts.
		getShareDataModel().getItemConceptModel().setItem(aItemConcept);
		loadActivity(ConceptItemsActivity.class);
	}

	private void loadDetailedItem(Item aItem) {
		try {
			getAdapter().loadDetailedItem(aItem, new GotDetailedItem() {

				@Override
				public void got(DetailedItem aDetailedItem) {

					VideoActivity _VideoActivity = new VideoActivity(
							VideoGalleryActivity.this, getAdapter(),
							getMessageHandler());
					_VideoActivity.loadVideo(aDetailedItem);

					// The item's title is inserted into the video page URL format for tracking,
					// after playback has been requested.
					trackPageView(getString(R.string.article_video_page_url,
							aDetailedItem.getTitle()));

				}

				@Override
				public void isEmpty() {

				}
			}, RequestType.REMOTE, getMessageHandler());
		} catch (RuntimeException anExc) {
			// A RuntimeException thrown while the request starts is reported as an error message
			// rather than ending the activity; exceptions raised later inside the callback are not
			// caught here.
			getMessageHandler().sendError("Exception: " + anExc.getMessage());
		}
	}
}
