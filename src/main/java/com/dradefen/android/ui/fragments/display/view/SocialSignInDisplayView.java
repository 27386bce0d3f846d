/*
 * A web view with JavaScript enabled that hosts a sign-in flow and reports the outcome by checking
 * the URL of each finished page.
 */
package com.dradefen.android.ui.fragments.display.view;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradefen.android.ui.fragments.display.SocialSignInDisplay;

public class SocialSignInDisplayView extends WebView implements SocialSignInDisplay {

  public SocialSignInDisplayView(Context aContext) {
    super(aContext);

    this.getSettings().setJavaScriptEnabled(true);
  }

  @Override
  public void registerCallback(final Callback aCallback) {
    // Replaces any earlier client, so only the callback registered last is notified.
    this.setWebViewClient(new WebViewClient() {

      @Override
      public void onPageFinished(WebView aView, String aUrl) {
        super.onPageFinished(aView, aUrl);

        // Success is checked first, so a URL containing both markers counts as success, and a URL
        // with neither marker is ignored. The full success URL is passed on so the caller can read
        // values from it.
        if (aUrl.contains("signin/success")) {
          aCallback.onSignInSuccess(aUrl);
        } else {
          if (aUrl.contains("signin/failure")) {
            aCallback.onSignInFailure();
          }
        }
      }

    });

  }

  @Override
  public View asView() {
    return this;
  }

}
