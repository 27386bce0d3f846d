/*
 * Loads the information item stored in the shared model and shows its title and body, always from
 * the remote source. The load starts in onCreate only when the model holds an item, and the
 * connection callbacks do nothing. A loader view is shown while the request runs, and setBody
 * hides it on both the got and isEmpty paths.
 */
package com.oblevex.android.activities;

import android.os.Bundle;
import android.view.View;

import com.oblevex.android.R;
import com.oblevex.android.components.TextViewUtil;
import com.oblevex.presenter.domain.DetailedItem;
import com.oblevex.presenter.domain.Item;
import com.oblevex.presenter.domain.Language;
import com.oblevex.presenter.rpc.GotDetailedItem;
import com.oblevex.presenter.rpc.RequestType;
import com.oblevex.ui.components.KvTextView;

public class InformationItemActivity extends KvActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.information_item_layout);
		if (getShareDataModel().getInformationModel().hasItem()) {
			loadItem(getShareDataModel().getInformationModel().getItem());
		}
	}

	@Override
	protected void onConnection() {

	}

	@Override
	protected void onNotConnected() {

	}

	@Override
	protected Class<?> getActivity() {
		return InformationItemActivity.class;
	}

	private void loadItem(Item aItem) {
		// The loader is hidden only by setBody; a detailed item with null bodies shows noContent.
		showLoader(true);
		getAdapter().loadDetailedItem(aItem, new GotDetailedItem() {

			@Override
			public void got(DetailedItem aDetailedItem) {
				viewDetailedItem(aDetailedItem);
			}

			@Override
			public void isEmpty() {
				// The no-content text is shown in the body and also sent as a message.
				setBody(getString(R.string.noContent), isRTL());
				getMessageHandler().sendMessage(R.string.noContent);
			}
		}, RequestType.REMOTE, getMessageHandler());

	}

	private void viewDetailedItem(DetailedItem aDetailedItem) {
		TextViewUtil.getTextView(this, R.id.information_item_title).setText(aDetailedItem.getTitle());
		// The null check is on getBodies, while the text shown comes from getBody.
		if (aDetailedItem.getBodies() != null) {
			// The body is set right-to-left only when the item's language equals Language.AR; the
			// no-content text follows the activity's own direction instead.
			setBody(aDetailedItem.getBody(), Language.AR.equals(aDetailedItem.getLanguage()));
		} else {
			setBody(getString(R.string.noContent), isRTL());
		}
	}

	private void setBody(String aBody, boolean aIsRtl) {
		showLoader(false);
		// Sets the body text, font and direction; the loader is hidden first so it never stays
		// over the text.
		KvTextView _body = TextViewUtil.getTextView(this, R.id.information_item_view);
		_body.setText(aBody);
		_body.setTypeface(getMainApplication().getBodyFont());
		TextViewUtil.setTextDirection(this, _body, aIsRtl);
	}

	private void showLoader(boolean aIsVisible) {
		findViewById(R.id.loader).setVisibility((aIsVisible ? View.VISIBLE : View.GONE));
	}

}
