/*
 * Runs a social sign-in page inside a retained fragment and reports the outcome to the host
 * activity, which must implement HasSocialSignInUrl and supplies the start url. The display loads
 * that url on start and calls back on success or failure. On success the url is split to pull out
 * a token, which is passed to the host's onSuccess.
 */
package com.dradefen.android.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradefen.android.ui.capabilities.HasSocialSignInUrl;
import com.dradefen.android.ui.fragments.display.SocialSignInDisplay;
import com.dradefen.android.ui.fragments.display.view.SocialSignInDisplayView;

public class SocialSignInFragment extends AbstractDradefenFragment {

    public static final String TAG = "rw_social_sign_in";

    private String url;
    private SocialSignInDisplay display;
    private SocialSignInDisplay loadedDisplay;

    @Override
    public void onAttach(Activity anActivity) {
        super.onAttach(anActivity);
        setRetainInstance(true);

        url = ((HasSocialSignInUrl)anActivity).getSocialSignInUrl();
    }

    @Override
    public View onCreateView(LayoutInflater anInflater, ViewGroup aContainer, Bundle aSavedInstanceState) {
        display = new SocialSignInDisplayView(aContainer.getContext());
        display.registerCallback(new SocialSignInDisplay.Callback() {
            @Override
            public void onSignInSuccess(String aUrl) {
                handleSignInSuccess(aUrl);
            }

            @Override
            public void onSignInFailure() {
                handleSignInFailure();
            }
        });
        return display.asView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only a new display loads the page; one kept across a stop keeps what was entered.
        if (loadedDisplay != display) {
            display.loadUrl(url);
            loadedDisplay = display;
        }
    }

    private void handleSignInSuccess(String aUrl) {
        log().i("Signed in successfully!");
        // Splits on '=' or '#'. For a success url ending in "token=abc#_" the parts are the
        // prefix, "abc" and "_", so parts[1] is "abc". A url with fewer than three parts, such as
        // one with no '#', is treated as a failure.
        String[] _parts = aUrl.split("=|#");
        if (_parts.length >= 3) {
            ((HasSocialSignInUrl) getActivity()).onSuccess(_parts[1]);
        } else {
            handleSignInFailure();
        }
    }

    private void handleSignInFailure() {
        log().i("Sign-in failure!");
        ((HasSocialSignInUrl) getActivity()).onFailure();
    }
}
