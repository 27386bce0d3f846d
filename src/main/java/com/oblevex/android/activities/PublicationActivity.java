/*
 * Lists publications and opens one's editions. A PublicationsLoader fills the list; picking a
 * publication records a page view named after its title, stores the publication in the shared
 * model and starts EditionsActivity, which reads it from there.
 */
package com.oblevex.android.activities;

import android.os.Bundle;

import com.oblevex.android.R;
import com.oblevex.android.components.TextViewUtil;
import com.oblevex.android.loaders.PublicationsLoader;
import com.oblevex.presenter.domain.Publication;
import com.oblevex.ui.components.KvListView;

public class PublicationActivity extends OrientationActivity {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.listview_layout);		
		TextViewUtil.getTextView(this, R.id.title).setTransformText(R.string.publications);
		loadPublication();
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
		return PublicationActivity.class;
	}
	
	private void loadPublication() {
		
		final KvListView _listView = (KvListView) findViewById(R.id.listview);
		// The divider color is set before the loader is created and fills the list.
		_listView.setDivider(R.color.listview_separtor);
		
		final PublicationsLoader _publciationsLoader = new PublicationsLoader(this, getAdapter(), _listView, getMessageHandler()) {
			
			@Override
			protected void loadPublication(final Publication aPublication) {
				// A null pick is ignored: no page view is tracked and no screen opens.
				if (aPublication != null) {
					trackPageView(getString(R.string.publication_page, aPublication.getTitle()));
					loadEditions(aPublication);
				}
			}
		};
		_publciationsLoader.loadPublications();
	}
	
	private void loadEditions(final Publication aPublication) {
		// Stored before the activity starts so that the next screen finds it in the shared model.
		getShareDataModel().getPublicationModel().setItem(aPublication);
		loadActivity(EditionsActivity.class);
	}
}
