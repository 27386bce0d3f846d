package com.dradefen.android.ui.capabilities;

/**
 * onSuccess receives the sign-in token; onFailure carries no details.
 */
public interface HasSocialSignInUrl {

	String getSocialSignInUrl();

	void onSuccess(String aToken);

	void onFailure();

}
