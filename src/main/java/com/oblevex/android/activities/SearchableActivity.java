/*
 * Search results screen driven by the platform search intent. Both onCreate and onNewIntent pass
 * the intent to handleIntent, which titles the screen with the query and, when connected and the
 * query is not empty, records an analytics event and runs ItemsLoader.search into the list.
 * Picking a result stores it in the shared search-items model and opens DetailedItemActivity, and
 * back clears that model.
 */
package com.oblevex.android.activities;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import com.oblevex.android.R;
import com.oblevex.android.components.TextViewUtil;
import com.oblevex.android.loaders.ItemsLoader;
import com.oblevex.presenter.domain.Item;
import com.oblevex.presenter.domain.ItemConcept;
import com.oblevex.presenter.rpc.Adapter;
import com.oblevex.presenter.utils.Strings;
import com.oblevex.ui.components.KvListView;
import com.oblevex.ui.components.KvTextView;

public class SearchableActivity extends KvActivity  {
	
	private KvTextView title;
	private KvListView listView;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.listview_layout);
		title = TextViewUtil.getTextView(this, R.id.title);
		title.setTransformText(R.string.search_results);
		listView = (KvListView)findViewById(R.id.listview);
		// The list starts without its loader; it only changes once a search is run.
		listView.showLoader(false);

		handleIntent(getIntent());
		// Opens the search input again right after the launch intent is handled, so a new query
		// can be typed at once.
		onSearchRequested();
	}
	
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	    getShareDataModel().getSearchItemsModel().clear();
	}

	
	@Override
	protected void onConnection() {

	}
	
	@Override
	protected void onNotConnected() {
		
	}

	@Override
	protected void onNewIntent(final Intent intent) {
	    // Replacing the stored intent makes later getIntent calls return this search, not the one
	    // that launched the screen.
	    setIntent(intent);
	    handleIntent(intent);
	}

	@Override
	protected Class<?> getActivity() {
		return SearchableActivity.class;
	}

	private void handleIntent(final Intent intent) {

	    // Any other action leaves the default title and runs no search.
	    if (Intent.ACTION_SEARCH.equals(intent.getAction())) {

	        final String _query = intent.getStringExtra(SearchManager.QUERY);
	        // The title shows the query even when no search follows because the device is offline
	        // or the query is empty.
	        final String _title = getString(R.string.search_resultsFor, _query);
	        title.setText(_title);
	        title.setGravity(Gravity.CENTER_HORIZONTAL);
	        
	        if (isConnected() && !Strings.isEmpty(_query)) {
	        	trackEvent("Application Search", "Perform Search", _query);
	        	doSearch(getAdapter(), _query);
	        } 
	    }
	}
	
	private void doSearch(final Adapter anAdapter, final String aQuery){
		final ItemsLoader _itemsLoader = new ItemsLoader(this, anAdapter, listView, getMessageHandler()) {	
			
			@Override
			public void loadItem(final Item aItem) {
				// Unlike the page items screen, the item is passed on without a null check.
				loadDetailedItem(aItem);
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
		_itemsLoader.search(aQuery);
	}
	
	private void loadItemsConcept(final ItemConcept aItemConcept) {
		getShareDataModel().getItemConceptModel().setItem(aItemConcept);
		loadActivity(ConceptItemsActivity.class);
	}
	
	private void loadDetailedItem(final Item aItem) {
		// Set before the item is stored and the detail screen starts; the page items screen sets 3
		// here.
		getShareDataModel().setSwitchItemModel(1);
		getShareDataModel().getSearchItemsModel().setItem(aItem);
		loadActivity(DetailedItemActivity.class);
	}
	
}
