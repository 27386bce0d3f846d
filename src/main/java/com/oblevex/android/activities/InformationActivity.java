/*
 * Shows the information menu with about, contact and terms entries, each opening its configured
 * link in InformationItemActivity. The entries are built in onConnection from the customisation
 * config. Contact and terms are hidden when their config value is empty, while about is always
 * shown. A click either reports no content, when the item's link is empty, or records a page view
 * and passes the item through the shared information model. Leaving with back clears that model.
 */
package com.oblevex.android.activities;

import android.os.Bundle;
import android.view.View;

import com.oblevex.android.R;
import com.oblevex.android.components.TextViewUtil;
import com.oblevex.presenter.domain.Item;
import com.oblevex.ui.components.KvIconTextView;
import com.oblevex.ui.components.KvTextView;
import com.oblevex.ui.utils.Strings;

public class InformationActivity extends OrientationActivity {

	/**
	 * These three are assigned only in onConnection and stay null until a connection is reported.
	 */
	private KvIconTextView termsofuse;
	private KvIconTextView contactus;
	private KvIconTextView aboutus;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.information_layout);
		TextViewUtil.getTextView(this, R.id.information).setTransformText(R.string.information);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Clearing after super means the item picked here is not left in the shared information
		// model once the screen is left with back.
		getShareDataModel().getInformationModel().clear();
	}

	@Override
	protected void onConnection() {
		final Item _aboutus = new Item();
		_aboutus.setLink(R().config().getAboutUsConfig());
		final Item _termsofuse = new Item();
		_termsofuse.setLink(R().config().getTermsOfUseConfig());
		final Item _contactus = new Item();
		_contactus.setLink(R().config().getContactUsConfig());

		// About is shown without a config check; if its link is empty, its click reports no
		// content instead of opening the detail screen.
		this.aboutus = TextViewUtil.getIconTextView(this, R.id.aboutus);
		this.aboutus.setIcon(R().drawable().informations_about_us_icon());
		this.aboutus.setTransformText(R.string.aboutus);
		addClickHandler(this.aboutus, _aboutus, R.string.aboutus);

		this.contactus = TextViewUtil.getIconTextView(this, R.id.contactus);
		if (!Strings.isEmpty(R().config().getContactUsConfig())) {
			this.contactus.setIcon(R().drawable().informations_contact_us_icon());
			this.contactus.setTransformText(R.string.contactus);
			addClickHandler(this.contactus, _contactus, R.string.contactus);
		} else {
			this.contactus.setVisibility(View.GONE);
		}

		this.termsofuse = TextViewUtil.getIconTextView(this, R.id.termsofuse);
		if (!Strings.isEmpty(R().config().getTermsOfUseConfig())) {

			this.termsofuse.setIcon(R().drawable().informations_page_icon());
			this.termsofuse.setTransformText(R.string.termsofuse);
			addClickHandler(this.termsofuse, _termsofuse, R.string.termsofuse);
		} else {
			this.termsofuse.setVisibility(View.GONE);
		}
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
		return InformationActivity.class;
	}

	private void addClickHandler(KvTextView aKvTextView, final Item aItem, final int aTrackValue) {
		aKvTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View aView) {
				if (Strings.isEmpty(aItem.getLink())) {
					getMessageHandler().sendMessage(R.string.noContent);
				} else {
					// The path is a slash plus the entry's label, such as "/" + the aboutus
					// string; trackPageView then adds the app name in front.
					trackPageView("/" + getString(aTrackValue));
					loadDetailedItem(aItem);
				}
			}
		});
	}

	private void loadDetailedItem(Item aItem) {
		getShareDataModel().getInformationModel().setItem(aItem);
		loadActivity(InformationItemActivity.class);
	}

}
