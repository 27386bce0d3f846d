/*
 * Shows a full-screen pager of large photos for the item selected in one of several shared item
 * models. onCreate picks the model once from a stored switch value. The connection callbacks then
 * request that item's detailed record, remotely when connected and locally otherwise. When the
 * record arrives, the item and its referenced items go into one list, and a PhotoItemsLoader
 * builds the pager adapter from it. Nothing loads if the model has no item or the record is
 * reported empty.
 */
package com.oblevex.android.activities;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.oblevex.android.R;
import com.oblevex.android.ShareDataModel;
import com.oblevex.android.loaders.PhotoItemsLoader;
import com.oblevex.presenter.domain.DetailedItem;
import com.oblevex.presenter.domain.ImageType;
import com.oblevex.presenter.domain.Item;
import com.oblevex.presenter.domain.Items;
import com.oblevex.presenter.rpc.GotDetailedItem;
import com.oblevex.presenter.rpc.RequestType;

public class FullPhotosActivity extends OrientationActivity {

	/**
	 * Chosen once in onCreate and read by both connection callbacks.
	 */
	private ShareDataModel.ItemModel<Item> itemModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.photos_pager_full_layout);
		this.itemModel = getItemModel();
	}

	@Override
	protected void onConnection() {
		if (this.itemModel.hasItem()) {
			loadDetailedItems(this.itemModel.getItem(), RequestType.REMOTE);
		}
	}

	@Override
	protected void onNotConnected() {
		if (this.itemModel.hasItem()) {
			loadDetailedItems(this.itemModel.getItem(), RequestType.LOCAL);
		}
	}

	@Override
	protected void onLandscape() {

	}

	@Override
	protected void onPortrait() {

	}

	@Override
	protected Class<?> getActivity() {
		return FullPhotosActivity.class;
	}

	private ShareDataModel.ItemModel<Item> getItemModel() {
		ShareDataModel.ItemModel<Item> itemsModel;
		// Maps the switch value to a model: 0 items, 1 search, 2 concept, 3 page; any other value
		// falls back to the items model, as 0 does.
		switch (getMainApplication().getShareDataModel().getSwitchItemModel()) {
			case 0:
				itemsModel = getShareDataModel().getItemsModel();
				break;
			case 1:
				itemsModel = getShareDataModel().getSearchItemsModel();
				break;
			case 2:
				itemsModel = getShareDataModel().getConceptItemsModel();
				break;
			case 3:
				itemsModel = getShareDataModel().getPageItemsModel();
				break;
			default:
				itemsModel = getShareDataModel().getItemsModel();
				break;
		}
		return itemsModel;
	}

	private void loadDetailedItems(final Item aItem, final RequestType aRequestType) {
		getAdapter().loadDetailedItem(aItem, new GotDetailedItem() {

			@Override
			public void got(DetailedItem aDetailedItem) {
				// The selected item is added ahead of the referenced items, which keep the order
				// the detailed item returns them in.
				final Items _items = new Items();
				_items.add(aItem);
				_items.addAll(aDetailedItem.getReferencedItems());
				loadPhotos(_items, aRequestType);
			}

			@Override
			public void isEmpty() {

			}
		}, aRequestType, getMessageHandler());
	}

	/**
	 * The request type used for the detailed item is passed on to the photo loader as well.
	 */
	private void loadPhotos(Items aItems, RequestType aRequestType) {
		final ViewPager _pager = (ViewPager) findViewById(R.id.photo_full_pager);
		final PhotoItemsLoader _loader = new PhotoItemsLoader(this, getAdapter(), getMessageHandler()) {

			@Override
			protected void onAbstractImageClicked() {

			}

		};
		final PagerAdapter _pagerAdapter = _loader.loadPhotos(aItems, ImageType.LARGE, aRequestType);
		_pager.setAdapter(_pagerAdapter);
	}
}
