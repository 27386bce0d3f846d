/*
 * Shows a dradefen's introduction, its activities as a clickable list and its advertiser, and
 * hands the chosen activity to the host through CanStartActivities. onCreateView builds the views.
 * withDradefen may arrive on another thread; it waits on a latch for those views and then posts
 * the fill-in work to the handler. The instance is retained across configuration changes, so each
 * attach resets the latch and the chooser, and the next onCreateView builds fresh views.
 */
package com.dradefen.android.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.dradefen.android.ui.capabilities.CanStartActivities;
import com.dradefen.android.ui.fragments.display.ActivityChooserDisplay;
import com.dradefen.android.ui.fragments.display.AdvertiserDisplay;
import com.dradefen.android.ui.fragments.display.view.ActivityChooserDisplayView;
import com.dradefen.android.ui.fragments.display.view.ChoosableActivityDisplayView;
import com.dradefen.android.ui.fragments.display.view.DradefenDisplayView;
import com.dradefen.android.util.Strings;
import com.dradefen.common.Matcher;
import com.dradefen.model.Activities;
import com.dradefen.model.Advertiser;
import com.dradefen.model.ContentAddressableIdentifier;
import com.dradefen.model.Member;
import com.dradefen.model.Dradefen;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Lists a dradefen's activities; tapping one asks the host activity to start it.
 */
public class ActivityChooserFragment extends AbstractDradefenFragment {
	public static final String TAG = "rw_activity_chooser";

	private DradefenDisplayView display;
	private ActivityChooserDisplay chooser;
	private Dradefen dradefen;
	/**
	 * Hides the inherited latch; only this one is counted down and awaited in this class.
	 */
	private CountDownLatch latch;
	private Member member;

	@Override
	public void onAttach(Activity anActivity) {
		super.onAttach(anActivity);
		// A fresh latch on each attach, so withDradefen waits for this attach's views.
		latch = new CountDownLatch(1);
		chooser = null;
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater anInflater, ViewGroup aContainer, Bundle aSavedInstanceState) {
		display = new DradefenDisplayView(getActivity());
		chooser = new ActivityChooserDisplayView(getActivity());
		// Released only once chooser exists, because the runnable posted in withDradefen uses
		// chooser and display.
		latch.countDown();
		display.setContent(chooser);
		return display.asView();
	}

	public void withDradefen(final ContentAddressableIdentifier aDradefenId, Dradefen aDradefen,
			Member aMember) {
		try {
			// wait until the views have been created
			latch.await();
			dradefen = aDradefen;
			member = aMember;
			post(handler, new Runnable() {
				@Override
				public void run() {
					if (!Strings.isEmpty(dradefen.getTitle())) {
						dradefen.getTitle();
					}
					chooser.setIntroduction(dradefen.getIntroduction());
					initChoosableActivities(aDradefenId, dradefen.getActivities(), chooser);
					initAdvertiser(dradefen.getAdvertiser(), chooser.getAdvertiserDisplay());
					display.invalidate();
					display.requestLayout();
				}
			});
		} catch (InterruptedException e) {
			// When interrupted, nothing is stored or posted.
			Thread.interrupted();
		}

	}

	private void initChoosableActivities(final ContentAddressableIdentifier aDradefenId,
			final Activities anActivities, ActivityChooserDisplay aDisplay) {
		// With no activities, no adapter is set. The matcher accepts every activity, so collect
		// returns them all.
		if (anActivities != null) {
			loadActivities(aDisplay, aDradefenId,
					anActivities.collect(new Matcher<com.dradefen.model.Activity>() {
				@Override
				public boolean matches(com.dradefen.model.Activity anActivity) {
					return true;
				}
			}));
		}
	}

	private void loadActivities(ActivityChooserDisplay aDisplay, final ContentAddressableIdentifier aDradefenId,
			final List<com.dradefen.model.Activity> anActivities) {

		// Layout resource 0 is never inflated, because getView builds every row itself.
		ArrayAdapter<com.dradefen.model.Activity> _arrayAdapter = new ArrayAdapter<com.dradefen.model.Activity>(
				getActivity(), 0, anActivities) {

			@Override
			public int getCount() {
				return anActivities.size();
			}

			@Override
			public View getView(int aPosition, View aConvertView, ViewGroup aParent) {
				View _result;
				_result = aConvertView;
				// Reuses a recycled row when one is given, and otherwise creates a new row view.
				if (_result == null) {
					_result = new ChoosableActivityDisplayView(aParent.getContext());
				}
				if (!anActivities.isEmpty()) {
					final com.dradefen.model.Activity _activity = anActivities.get(aPosition);
					((ChoosableActivityDisplayView) _result).setPoints(_activity.getPoints().getValue());
					((ChoosableActivityDisplayView) _result).setName(_activity.getTitle());
					((ChoosableActivityDisplayView) _result).setIcon(getRWResources().images().activityIcon(
							_activity.getType()));
				}
				return _result;
			}
		};
		aDisplay.setAdapter(_arrayAdapter);
		// The clicked position indexes the same list the adapter shows, so row n starts activity
		// n.
		aDisplay.setChoiceClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> aParent, View aView, int aPosition, long anId) {
				choose(aDradefenId, anActivities.get(aPosition));

			}
		});
	}

	private void initAdvertiser(Advertiser anAdvertiser, AdvertiserDisplay aDisplay) {
		if (anAdvertiser != null) {
			// The view id is derived from the hash of the advertiser's id.
			aDisplay.setId(Math.abs(anAdvertiser.getId().hashCode()));
			aDisplay.setSlogan(anAdvertiser.getSlogan());
			// The logo arrives in the background. The advertiser view must implement HasBitmap, or
			// the attempt is only logged.
			asyncLoadAndDisplayImage(anAdvertiser.getLogoImage(), aDisplay.asView());
		}
	}

	/**
	 * The host must implement CanStartActivities; the dradefen id is passed along with the
	 * activity id.
	 */
	private void choose(final ContentAddressableIdentifier aDradefenId, com.dradefen.model.Activity anActivity) {
		((CanStartActivities) getActivity()).start(aDradefenId, anActivity.getId());

	}

}
