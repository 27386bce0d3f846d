/*
 * Contract for a sign-in page view: loadUrl opens the page, and the registered callback hears of
 * success with a url, or of failure.
 */
package com.dradefen.android.ui.fragments.display;

import com.dradefen.android.ui.capabilities.IsView;

public interface SocialSignInDisplay extends IsView {

    void loadUrl(String anUrl);

    void registerCallback(Callback aCallback);

    public interface Callback {
        void onSignInSuccess(String aUrl);
        void onSignInFailure();
    }
}
