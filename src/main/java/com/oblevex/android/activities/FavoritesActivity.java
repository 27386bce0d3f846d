/*
 * Shows the saved favourites in a list and lets the user open one or remove it. onCreate titles
 * the header and the edit button, then either shows a no-content message or hands the favourites
 * cache manager to a FavoriteItemsLoader subclass, whose loadItem and deleteItem callbacks route
 * back into this activity. That one manager object is shared: the loader reads it, deleteItem
 * removes from it, and onDestroy saves it.
 */
package com.oblevex.android.activities;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.oblevex.android.R;
import com.oblevex.android.cache.FavoriteCahceManager;
import com.oblevex.android.components.TextViewUtil;
import com.oblevex.android.loaders.FavoriteItemsLoader;
import com.oblevex.android.views.FavoriteItemView;
import com.oblevex.presenter.domain.DetailedItem;
import com.oblevex.presenter.utils.Strings;
import com.oblevex.ui.components.KvListView;
import com.oblevex.ui.components.KvTextView;

public class FavoritesActivity extends OrientationActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.favorites_layout);
		TextViewUtil.getTextView(this, R.id.favorites_title).setTransformText(R.string.favorites);
		final KvTextView _edit = TextViewUtil.getTextView(this, R.id.edit_button);
		_edit.setTransformText(R.string.edit);
		_edit.setGravity(Gravity.CENTER);
		final FavoriteCahceManager _items = getMainApplication().getFavoriteCacheManager();
		final KvListView _listView = (KvListView) findViewById(R.id.favorites_listview);
		_listView.setDivider(R.color.listview_separtor);
		// Strings.isEmpty is given the cache manager itself; when it reports empty, no loader is
		// built and the edit button gets no click listener.
		if (Strings.isEmpty(_items)) {
			showMessage(_listView, R.string.noContent);
		}
		else {
			loadFavorites(_items, _listView, _edit);
		}
	}

	private void showMessage(KvListView aKvListView, int aMessage) {
		final KvTextView _message = aKvListView.setMessage(aMessage);
		_message.setTypeface(getMainApplication().getFont());
		TextViewUtil.setTextDirection(this, _message, isRTL());
		getMessageHandler().sendMessage(aMessage);
	}

	private void loadFavorites(final FavoriteCahceManager aItems, final KvListView aListView, final KvTextView aEdit) {
		// The shared favourite item model is pointed at the same manager before the first load.
		getShareDataModel().getFavoriteItemModel().setItems(aItems);
		new FavoriteItemsLoader(FavoritesActivity.this, getAdapter(), aListView, getMessageHandler()) {

			@Override
			protected void loadItem(DetailedItem aItem) {
				if (aItem != null) {
					FavoritesActivity.this.loadDetailedItem(aItem);
				}
			}

			@Override
			protected void deleteItem(DetailedItem aItem) {
				// Only an item the manager still holds is tracked and removed; the list is then
				// loaded again with true, where the first load passed false.
				if (aItems.contains(aItem)) {
					FavoritesActivity.this.trackEvent(GoogleAnalyticsEvents.FAVOURITE_CATEGORY, GoogleAnalyticsEvents.REMOVE_FROM_FAVOURITE, aItem.getTitle());
					aItems.removeItem(aItem);
					loadItems(aItems, true);
				}
			}

		}.loadItems(aItems, false);
		aEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleDeleteIcons(aListView);
				// The shown text is compared to the edit string: a match switches the label to
				// done, anything else back to edit. Gravity is set again after each text change.
				aEdit.setTransformText((aEdit.getText().equals(FavoritesActivity.this.getString(R.string.edit)) ? R.string.done : R.string.edit));
				aEdit.setGravity(Gravity.CENTER);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removals made on this screen are saved here, after the superclass teardown.
		getMainApplication().getFavoriteCacheManager().saveFavorites();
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
		return FavoritesActivity.class;
	}

	private void toggleDeleteIcons(KvListView aListView) {
		// Only rows the list currently has as children are flipped, each inverted from its own
		// state.
		for (int _i = 0; _i < aListView.getListChildCount(); _i++) {
			final FavoriteItemView _view = (FavoriteItemView) aListView.getListChildAt(_i);
			_view.setDeleteIconVisible(!_view.isDeleteIconVisible());
		}
	}

	private void loadDetailedItem(DetailedItem aDetailedItem) {
		// The chosen item is stored in the shared favourite item model before
		// DetailedFavoriteItemActivity is started.
		getShareDataModel().getFavoriteItemModel().setItem(aDetailedItem);
		loadActivity(DetailedFavoriteItemActivity.class);
	}

}
