/*
 * Gives every activity built on it a shared options menu and routes menu choices and the search
 * key to other screens. onCreateOptionsMenu inflates the menu, sets transformed titles, and
 * removes the rewardisment, publications and videos entries when config turns them off.
 * onOptionsItemSelected maps each known id to a screen and falls back to the superclass for any
 * other id. Publications opens a config-supplied custom activity when there is one; otherwise it
 * lists publications first.
 */
package com.oblevex.android.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.oblevex.android.R;
import com.oblevex.android.DradefenCallback;
import com.oblevex.presenter.domain.Publications;
import com.oblevex.presenter.rpc.GotPublications;
import com.oblevex.ui.utils.Strings;

public abstract class KvActivity extends ConnectionActivity {

	@Override
	public void onCreate(Bundle savedInstanceState, int aLayout) {
		super.onCreate(savedInstanceState, aLayout);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public boolean onSearchRequested() {
		super.onSearchRequested();
		loadActivity(SearchableActivity.class);
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu aMenu) {
		super.onCreateOptionsMenu(aMenu);
		getMenuInflater().inflate(R.layout.menu, aMenu);
		transformMenuItemTitle(aMenu, R.id.Favorites, R.string.favorites);
		transformMenuItemTitle(aMenu, R.id.search, R.string.search);
		transformMenuItemTitle(aMenu, R.id.settings, R.string.settings);
		transformMenuItemTitle(aMenu, R.id.information, R.string.information);
		// Rewardisment is decided through a callback: success retitles the entry and failure
		// removes it. Until one of them runs, the inflated entry stays as it is.
		R().config().isRewardismentOptionEnabled(true, new DradefenCallback() {

			@Override
			public void onSuccess() {
				transformMenuItemTitle(aMenu, R.id.rewardisment, R.string.rewardisment);
			}

			@Override
			public void onFail() {
				removeMenuItem(aMenu, R.id.rewardisment);
			}
		});
		if (R().config().isPublicationOptionEnabled()) {
			transformMenuItemTitle(aMenu, R.id.publications, R.string.pages);
		} else {
			removeMenuItem(aMenu, R.id.publications);
		}
		if (!Strings.isEmpty(R().config().getVideoGalleryConfig())) {
			transformMenuItemTitle(aMenu, R.id.Videos, R.string.videos);
		} else {
			removeMenuItem(aMenu, R.id.Videos);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem aMenuItem) {
		boolean _retVal;
		if (aMenuItem.getItemId() == R.id.rewardisment) {
			R().config().showRewardisment(this);
			_retVal = true;
		} else if (aMenuItem.getItemId() == R.id.Favorites) {
			loadActivity(FavoritesActivity.class);
			_retVal = true;
		} else if (aMenuItem.getItemId() == R.id.Videos) {
			// A non-empty YouTube config selects YouTubeVideoGalleryActivity; otherwise
			// VideoGalleryActivity opens.
			loadActivity(Strings.isEmpty(R().config().getYouTubeVideoConfig()) ? VideoGalleryActivity.class : YouTubeVideoGalleryActivity.class);
			_retVal = true;
		} else if (aMenuItem.getItemId() == R.id.search) {
			loadActivity(SearchableActivity.class);
			_retVal = true;
		} else if (aMenuItem.getItemId() == R.id.publications) {
			Class<?> _customActivity = R().config().getCustomEdition();
			if (_customActivity != null) {
				loadActivity(_customActivity);
			} else {
				loadPublications();
			}
			_retVal = true;
		} else if (aMenuItem.getItemId() == R.id.settings) {
			loadActivity(SettingActivity.class);
			_retVal = true;
		} else if (aMenuItem.getItemId() == R.id.information) {
			loadActivity(InformationActivity.class);
			_retVal = true;
		} else {
			_retVal = super.onOptionsItemSelected(aMenuItem);
		}
		return _retVal;
	}

	private void transformMenuItemTitle(Menu aMenu, int aId, int aResId) {
		// The localized string is passed through transformWord before it becomes the title.
		aMenu.findItem(aId).setTitle(transformWord(getString(aResId)));
	}

	private void removeMenuItem(Menu aMenu, int aId) {
		aMenu.removeItem(aId);
	}

	private void loadPublications() {
		getAdapter().listPublications(new GotPublications() {

			@Override
			public void got(Publications aPublications) {
				// With exactly one publication, it is stored in the shared publication model and
				// EditionsActivity opens; any other count opens PublicationActivity.
				if (aPublications.size() == 1) {
					getShareDataModel().getPublicationModel().setItem(aPublications.get(0));
					loadActivity(EditionsActivity.class);
				} else {
					loadActivity(PublicationActivity.class);
				}
			}

			@Override
			public void isEmpty() {

			}
		}, getMessageHandler());
	}

}
