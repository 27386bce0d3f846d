/*
 * Shows the comment thread for the article selected in one of the shared item lists, and builds
 * the page only when a connection is reported. It fills a raw HTML template with the item id and
 * loads it into the web view under a base URL made from the configured comment address plus that
 * id.
 */
package com.oblevex.android.activities;

import android.os.Bundle;

import com.oblevex.android.R;
import com.oblevex.android.ShareDataModel;
import com.oblevex.presenter.domain.Item;
import com.oblevex.ui.components.KvWebView;
import com.oblevex.ui.utils.AndroidUtil;

public class CommentActivity extends KvActivity {

    private static final String TITLE = "disqus_title_value";
    private static final String IDENTIFIER = "disqus_identifier_value";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.comment_layout);
	}
	
	@Override
	protected void onConnection() {
		// The list the article was opened from: home, search, concept or page.
		int _switch = getShareDataModel().getSwitchItemModel();
		// Switch values 1, 2 and 3 pick the search, concept and page lists; any other value,
		// including 0, falls back to the main items list.
		ShareDataModel.Model<Item> _itemModel = _switch == 1 ? getShareDataModel().getSearchItemsModel()
				: _switch == 2 ? getShareDataModel().getConceptItemsModel()
				: _switch == 3 ? getShareDataModel().getPageItemsModel() : getShareDataModel().getItemsModel();
		
		if (_itemModel.hasItem()) {
			String _resource = AndroidUtil.readTextFromResource(this, R.raw.comment);
			// Both placeholders receive the id, so the thread title is the id as well.
			_resource = _resource.replace(TITLE, String.valueOf(_itemModel.getItem().getId()));
			_resource = _resource.replace(IDENTIFIER, String.valueOf(_itemModel.getItem().getId()));
			
			KvWebView _webview = (KvWebView) findViewById(R.id.comment_webview);
			_webview.setSingleLayoutAlgorithm();
			_webview.loadDataWithBaseURL(R().config().getDisqusUrl() + "?id=" + _itemModel.getItem().getId(), _resource);
		}
	}

	@Override
	protected void onNotConnected() {

	}

	@Override
	protected Class<?> getActivity() {
		return CommentActivity.class;
	}
}
