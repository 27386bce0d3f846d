/*
 * Shows the end of an activity. It submits the recorded interaction in the background, fills in
 * the conclusion text, interpretation and advertiser link from the shared activity context, and
 * reports the points earned. The login and register buttons open a popup listing social sign-in
 * providers fetched from the API; picking one starts SocialSignInActivity for a result. The
 * recorded interaction is kept so that a successful sign-in can show the points again, now with
 * the member's name.
 */
package com.dradefen.android.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradefen.android.AuthProvider;
import com.dradefen.android.DradefenAPI;
import com.dradefen.android.DradefenServices;
import com.dradefen.android.ui.R;
import com.dradefen.android.ui.activities.SocialSignInActivity;
import com.dradefen.android.ui.fragments.display.AuthProviderDisplay;
import com.dradefen.android.ui.fragments.display.ConclusionDisplay;
import com.dradefen.android.ui.fragments.display.view.ConclusionDisplayView;
import com.dradefen.android.ui.fragments.display.view.LoginDisplayView;
import com.dradefen.android.ui.fragments.display.view.quickaction.QuickAction;
import com.dradefen.model.Conclusion;
import com.dradefen.model.InteractionRecord;
import com.dradefen.model.Person;
import com.dradefen.model.Points;

import java.util.List;

public class ConclusionFragment extends AbstractDradefenFragment {
	public static final String TAG = "rw_conclusion_fragment";
	/**
	 * Request code that routes SocialSignInActivity's result back into onActivityResult.
	 */
	private static final int SOCIAL_SIGN_IN_REQ = 1;
	private ConclusionDisplay conclusionDisplay;
	/**
	 * Set by the background submission and read later when a sign-in result arrives.
	 */
	private InteractionRecord recorded;

	@Override
	public void onAttach(Activity anActivity) {
		super.onAttach(anActivity);
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater anInflater, ViewGroup aContainer, Bundle aSavedInstanceState) {
		conclusionDisplay = new ConclusionDisplayView(getActivity());
		// Started before the texts are filled in; its points appear through the handler once the
		// server answers.
		submitInteractionAndUpdate();
		final Conclusion _c = getRWActivityContext().getActivity().getConclusion();
		// Requires the context to hold an activity with a conclusion and link, and a dradefen with
		// an advertiser; a null anywhere along these chains throws here.
		asyncLoadAndDisplayImage(getRWActivityContext().getDradefen().getAdvertiser().getLogoImage(), conclusionDisplay.getAdvertiserDisplay()
				.asView());
		conclusionDisplay.setTitle(getRWActivityContext().getActivity().getTitle());
		conclusionDisplay.setInterpretation(getRWActivityContext().getInterpretation());
		conclusionDisplay.setAdvertiserConclusionText(_c.getText());
		conclusionDisplay.setAdvertiserLinkText(_c.getLink().getText());
		conclusionDisplay.setAdvertiserOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View aView) {
				Intent _intent = new Intent(Intent.ACTION_VIEW, Uri.parse(_c.getLink().getUrl()));
				startActivity(_intent);
			}
		});
		// Checked synchronously while the view is built, so signed-in members never see the login
		// options.
		if (isAuthenticated()) {
			conclusionDisplay.hideLoginOptions();
		}
		conclusionDisplay.setLoginClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View aLoginButton) {
				LoginDisplayView _login = new LoginDisplayView(getActivity());
				_login.setTitle(R.string.login);
				// Logging in needs no password confirmation; the register popup keeps that field.
				_login.hideConfirmPassword();
				// Providers are added asynchronously, so the popup can appear before its social
				// buttons do.
				showLoginOptions(_login);
				QuickAction _action = new QuickAction(getActivity());
				_action.setView(_login);
				_action.show(aLoginButton);
			}
		});

		conclusionDisplay.setRegisterClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View aRegister) {
				LoginDisplayView _login = new LoginDisplayView(getActivity());
				_login.setTitle(R.string.register);
				showLoginOptions(_login);
				QuickAction _action = new QuickAction(getActivity());
				_action.setView(_login);
				_action.show(aRegister);
			}
		});
		return conclusionDisplay.asView();
	}

	private void submitInteractionAndUpdate() {
		runAsync(new DradefenServices.APICallback() {
			@Override
			public void with(DradefenAPI anAPI) {
				try {
					recorded = getRWActivityContext().submitInteraction(anAPI);
					if (recorded != null) {
						showPoints(recorded.getPoints());
					}
				} catch (Exception anExc) {
					log().e("Problem submitting interaction", anExc);
				}
			}
		});
	}

	private void showPoints(final Points aPoints) {
		post(handler, new Runnable() {
			@Override
			public void run() {
				// Runs on the handler thread and checks the sign-in state at that moment, so a
				// sign-in that finished before this runs shows the named variant.
				if (isAuthenticated()) {
					Person _p = getMember().getPerson();
					// A member without a person, or a person without a first name, falls back to a
					// fixed word.
					String _name = _p != null ? _p.getFirstname() : null;
					if (_name == null)
						_name = "again!";
					conclusionDisplay.setLoggedInReceivedPoints(_name, aPoints.getValue());
				} else {
					conclusionDisplay.setNotLoggedInReceivedPoints(aPoints.getValue());
				}
			}
		});
	}

	private void showLoginOptions(final LoginDisplayView aLoginDisplayView) {
		runAsync(new DradefenServices.APICallback() {
			@Override
			public void with(DradefenAPI anAPI) {
				showLoginOptions(aLoginDisplayView, anAPI.getBasicAccess().getAuthProviders());
			}
		});
	}

	private void showLoginOptions(final LoginDisplayView aLoginDisplayView, final List<AuthProvider> aProviders) {
		post(handler, new Runnable() {
			@Override
			public void run() {
				// An empty provider list still reveals the login options, only without social
				// buttons.
				conclusionDisplay.showLoginOptions();
				for (final AuthProvider _ap : aProviders) {
					AuthProviderDisplay _apd = aLoginDisplayView.addSocialAuthProvider();
					_apd.setLogo(getRWResources().images().socialIcon(_ap.getName()));
					_apd.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View aView) {
							// Each button carries its own provider's sign-in URL, captured in its
							// loop iteration.
							startActivityForResult(SocialSignInActivity.createIntent(_ap.getSignInUrl()), SOCIAL_SIGN_IN_REQ);
						}
					});
				}
			}
		});
	}

	@Override
	public void onActivityResult(int aRequestCode, int aResultCode, Intent aResult) {
		if (aRequestCode == SOCIAL_SIGN_IN_REQ) {
			// Result code 1 counts as a successful sign-in and re-shows the points with the
			// member's name (once they have arrived); any other code shows the login options again.
			if (aResultCode == SocialSignInActivity.SUCCESS_RESULT) {
				// If the submission has not finished yet, nothing is shown again here; its own
				// showPoints will then see the new sign-in.
				if (recorded != null) showPoints(recorded.getPoints());
			} else {
				conclusionDisplay.showLoginOptions();
			}
		} else {
			super.onActivityResult(aRequestCode, aResultCode, aResult);
		}
	}
}
