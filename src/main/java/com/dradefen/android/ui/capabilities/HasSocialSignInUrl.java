package com.dradefen.android.ui.capabilities;

/**
 * onSuccess receives a script string; onFailure carries no details.
 */
public interface HasSocialSignInUrl {

	String getSocialSignInUrl();

	void onSuccess(String aToken);

	void onFailure();

}
