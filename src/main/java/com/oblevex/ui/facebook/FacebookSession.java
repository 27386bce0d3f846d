/*
 * Reads a stored token from a private preferences file and signs in through FacebookService only
 * when no token is stored, saving the new one. It then posts and shows a toast for success or
 * failure. An IOException from the post clears the whole file, so the next share signs in again.
 */
package com.oblevex.ui.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.facebook.FacebookService;
import com.oblevex.ui.R;

import java.io.IOException;

/**
 * The app's Facebook session: the access token kept in SharedPreferences, granted at the first
 * share and forgotten by clear.
 */
public final class FacebookSession {

    private static final String PREFERENCES = "facebook_session";
    private static final String TOKEN = "token";

    private FacebookSession() {
    }

    /**
     * Posts the message and link to the user's feed, signing in first when there is no session,
     * and tells the user the outcome. A refused token ends the session.
     */
    public static void share(Activity anActivity, String anAppId, String aMessage, String aLink) {
        SharedPreferences _preferences = preferences(anActivity);
        String _token = _preferences.getString(TOKEN, null);
        if (_token == null) {
            _token = FacebookService.signIn(anAppId);
            // The token is saved before the post so that later shares reuse it; apply updates the
            // in-memory preferences at once and writes to disk in the background.
            _preferences.edit().putString(TOKEN, _token).apply();
        }
        int _outcome = R.string.postedToFacebook;
        try {
            FacebookService.post(anAppId, _token, aMessage, aLink);
        } catch (IOException ex) {
            clear(anActivity);
            _outcome = R.string.postedToFacebookFailed;
        }
        Toast.makeText(anActivity, _outcome, Toast.LENGTH_SHORT).show();
    }

    public static void clear(Context aContext) {
        // This removes every key in this preferences file, and here that is only the token.
        preferences(aContext).edit().clear().apply();
    }

    private static SharedPreferences preferences(Context aContext) {
        return aContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
