/*
 * Follows the same flow as the Facebook session, with its own preferences file. The stored token,
 * or one from TwitterService.signIn with the consumer key and secret, is used to send one status.
 * An IOException clears the stored token so the next share signs in again, and a toast reports the
 * outcome.
 */
package com.oblevex.ui.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.oblevex.ui.R;
import com.twitter.TwitterService;

import java.io.IOException;

/**
 * The app's Twitter session: the access token kept in SharedPreferences, granted at the first
 * share and forgotten by clear.
 */
public final class TwitterSession {

    private static final String PREFERENCES = "twitter_session";
    private static final String TOKEN = "token";

    private TwitterSession() {
    }

    /**
     * Tweets the message followed by the link, signing in first when there is no session, and
     * tells the user the outcome. A refused token ends the session.
     */
    public static void share(Activity anActivity, String aConsumerKey, String aConsumerSecret, String aMessage,
            String aLink) {
        SharedPreferences _preferences = preferences(anActivity);
        String _token = _preferences.getString(TOKEN, null);
        if (_token == null) {
            _token = TwitterService.signIn(aConsumerKey, aConsumerSecret);
            _preferences.edit().putString(TOKEN, _token).apply();
        }
        int _outcome = R.string.postedToTwitter;
        try {
            // The status is the message, one space and the link: "Read this" with link L gives
            // "Read this L", and a null message becomes the text "null".
            TwitterService.update(aConsumerKey, aConsumerSecret, _token, aMessage + " " + aLink);
        } catch (IOException ex) {
            clear(anActivity);
            _outcome = R.string.postedToTwitterFaied;
        }
        Toast.makeText(anActivity, _outcome, Toast.LENGTH_SHORT).show();
    }

    public static void clear(Context aContext) {
        preferences(aContext).edit().clear().apply();
    }

    private static SharedPreferences preferences(Context aContext) {
        return aContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
