/*
 * Lists the items of a concept handed over through the shared concept slot, and routes taps to the
 * detailed view, to a new list for another concept, or to page metadata. The slot is emptied once
 * loading starts, so each concept is consumed by the one screen opened for it.
 */
package com.oblevex.android.activities;

import android.os.Bundle;

import com.oblevex.android.R;
import com.oblevex.android.loaders.ItemsLoader;
import com.oblevex.presenter.domain.Item;
import com.oblevex.presenter.domain.ItemConcept;
import com.oblevex.ui.components.KvListView;
import com.oblevex.ui.components.KvTextView;

public class ConceptItemsActivity extends OrientationActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.listview_layout);
		loadConcepts();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Leaving drops the item chosen from this list, so a later screen reading the concept list
		// does not pick up a stale selection.
		getShareDataModel().getConceptItemsModel().clear();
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
		return ConceptItemsActivity.class;
	}

	private void loadConcepts() {
		if (getShareDataModel().getItemConceptModel().hasItem()) {
			ItemConcept _itemConcept = getShareDataModel().getItemConceptModel().getItem();
			((KvTextView) findViewById(R.id.title)).setText(_itemConcept.getTitle());
			ItemsLoader _itemsLoader = new ItemsLoader(this, getAdapter(), (KvListView) findViewById(R.id.listview), getMessageHandler()) {
	
				@Override
				protected void loadItem(Item aItem) {
					if (aItem != null) {
						loadDetailedItem(aItem);
					}
				}
	
				@Override
				protected void loadConcepts(ItemConcept aItemConcept) {
					loadItemsConcept(aItemConcept);
				}
	
				@Override
				protected void loadRelatedPage() {
					loadActivity(PageMetadataActivity.class);
				}
	
			};
	
			_itemsLoader.loadItems(_itemConcept);
			// Once the slot is cleared, a later onCreate of this activity finds no concept and
			// leaves the title and list untouched.
			getShareDataModel().getItemConceptModel().setItem(null);
		}
	}

	private void loadItemsConcept(ItemConcept aItemConcept) {
		getShareDataModel().getItemConceptModel().setItem(aItemConcept);
		loadActivity(ConceptItemsActivity.class);
	}

	private void loadDetailedItem(Item aItem) {
		// 2 marks the concept list as the source, the value CommentActivity maps to the concept
		// items model.
		getShareDataModel().setSwitchItemModel(2);
		getShareDataModel().getConceptItemsModel().setItem(aItem);
		loadActivity(DetailedItemActivity.class);
	}
}
