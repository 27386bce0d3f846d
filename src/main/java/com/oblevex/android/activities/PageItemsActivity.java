/*
 * Shows the items of one page as a list. On creation it takes the page that an earlier screen
 * placed in the shared data model's page model, titles the screen with the page number, and hands
 * the page to an ItemsLoader. The loader's callbacks store the chosen item or concept in the
 * shared model before starting the next activity, and the page model is emptied once loading
 * starts.
 */
package com.oblevex.android.activities;

import android.os.Bundle;

import com.oblevex.android.R;
import com.oblevex.android.components.TextViewUtil;
import com.oblevex.android.loaders.ItemsLoader;
import com.oblevex.presenter.domain.Item;
import com.oblevex.presenter.domain.ItemConcept;
import com.oblevex.presenter.domain.Page;
import com.oblevex.ui.components.KvListView;

public class PageItemsActivity extends OrientationActivity {
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.listview_layout);
		loadItems();
	}
	
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	    // Runs after the base back handling and drops the item this screen stored for the detail
	    // screen, so it does not stay in the shared model after leaving.
	    getShareDataModel().getPageItemsModel().clear();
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
		return PageItemsActivity.class;
	}
	
	private void loadItems() {
		// With no page in the model nothing is loaded, and the list and title stay as the layout
		// defines them.
		if (getShareDataModel().getPageModel().hasItem()) {
			final Page _page = getShareDataModel().getPageModel().getItem();
			TextViewUtil.getTextView(this, R.id.title).setText(new StringBuilder(getString(R.string.page)).append(" ").append(_page.getPageNumber()).toString());
			
			final ItemsLoader _itemsLoader = new ItemsLoader(this, getAdapter(), (KvListView) findViewById(R.id.listview), getMessageHandler()) {
				
				@Override
				protected void loadItem(final Item aItem) {
					// A null selection is ignored and no activity starts.
					if (aItem != null) {
						loadDetailedItem(aItem);
					}
				}
				
				@Override
				protected void loadConcepts(final ItemConcept aItemConcept) {
					loadItemsConcept(aItemConcept);					
				}

				@Override
				protected void loadRelatedPage() {
					loadActivity(PageMetadataActivity.class);
					
				}
				
			};
			_itemsLoader.loadItems(_page);
			// The page stays in the model only for the hand-off to the loader.
			getShareDataModel().getPageModel().setItem(null);
		}
	}
	
	private void loadItemsConcept(final ItemConcept aItemConcept) {
		getShareDataModel().getItemConceptModel().setItem(aItemConcept);
		loadActivity(ConceptItemsActivity.class);
	}
	
	private void loadDetailedItem(final Item aItem) {
		// Set before the item is stored and the detail screen starts; search results set 1 at the
		// same point.
		getShareDataModel().setSwitchItemModel(3);
		getShareDataModel().getPageItemsModel().setItem(aItem);
		loadActivity(DetailedItemActivity.class);
	}

		
}
