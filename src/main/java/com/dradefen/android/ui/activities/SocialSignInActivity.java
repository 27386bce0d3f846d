/*
 * Shows a sign-in web-view fragment for a URL that arrives in the starting intent and hands the
 * outcome back to the caller as an activity result. The fragment gets the URL from
 * getSocialSignInUrl. onSuccess checks the token against the API before it returns SUCCESS_RESULT
 * with the token, and a missing URL or a failed check ends with FAILURE_RESULT.
 */
package com.dradefen.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.dradefen.android.DradefenAPI;
import com.dradefen.android.DradefenServices;
import com.dradefen.android.ui.R;
import com.dradefen.android.ui.capabilities.HasSocialSignInUrl;
import com.dradefen.android.ui.fragments.SocialSignInFragment;
import com.dradefen.model.exception.DradefenException;

public class SocialSignInActivity extends AbstractRWActivity implements HasSocialSignInUrl {

    /**
     * These are this screen's own result codes, not RESULT_OK or RESULT_CANCELED, so the caller
     * must compare against them; leaving with the back button gives the platform's default
     * RESULT_CANCELED instead.
     */
    public static final int FAILURE_RESULT = 2;
    /**
     * Successful authentication; the token is passed back
     * in an extra in the returned Intent.
     */
    public static final int SUCCESS_RESULT = 1;
    public static final String SOCIAL_SIGN_IN_URL = "url";
    public static final String SOCIAL_SIGN_IN_INTENT = "com.dradefen.intents.SocialSignIn";
    public static final String SOCIAL_SIGN_IN_RESULT_TOKEN = "token";
    /**
     * Set from the intent in onCreate and null before that.
     */
    private String url;

    public static Intent createIntent(final String aUrl) {
        Intent _intent = new Intent(SOCIAL_SIGN_IN_INTENT);
        _intent.putExtra(SOCIAL_SIGN_IN_URL, aUrl);
        return _intent;
    }

    @Override
    protected void onCreate(final Bundle aSavedInstanceState) {
        super.onCreate(aSavedInstanceState);
        setContentView(R.layout.social_sign_on);
        url = getIntent().getStringExtra(SOCIAL_SIGN_IN_URL);
        // Without a URL, the screen reports failure and finishes before any fragment is added.
        if (url != null) {
            // A fragment restored under the rw_social_sign_in tag is reused rather than replaced
            // with a new one.
            SocialSignInFragment _f = (SocialSignInFragment) getSupportFragmentManager().findFragmentByTag("rw_social_sign_in");
            if (_f == null)
                _f = new SocialSignInFragment();
            FragmentTransaction _transaction = getSupportFragmentManager().beginTransaction();
            _transaction.replace(R.id.social_sign_on_webview, _f, "rw_social_sign_in");
            // Commits even if the state was already saved, at the risk of losing this change on
            // restore.
            _transaction.commitAllowingStateLoss();
        } else {
            onFailure();
        }
    }

    @Override
    public String getSocialSignInUrl() {
        return url;
    }

    @Override
    public void onSuccess(final String aToken) {
        // The token is authenticated against the API before the result is set. On
        // DradefenException the caller gets FAILURE_RESULT and no token.
        runAsync(new DradefenServices.APICallback() {
            public void with(final DradefenAPI anAPI) {
                try {
                    anAPI.authenticate(aToken);
                    Intent _result = new Intent();
                    _result.putExtra(SOCIAL_SIGN_IN_RESULT_TOKEN, aToken);
                    setResult(SUCCESS_RESULT, _result); 
                    finish();
                } catch (final DradefenException anExc) {
                    log().e("Problem while authenticating with token obtained via social login", anExc);
                    onFailure();
                }
            }
        });
    }

    @Override
    public void onFailure() {
        // The failure result carries no data intent, so the caller gets no token.
        setResult(FAILURE_RESULT);
        finish();
    }
}
