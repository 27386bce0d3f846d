/*
 * A full-size web view with JavaScript enabled that renders HTML strings and exposes a callbacks
 * object to the page's scripts. Set the callbacks before calling showHtml, because an added
 * interface becomes visible to page scripts only after the next page load.
 */
package com.dradefen.android.ui.fragments.display.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dradefen.android.ui.fragments.display.JavascriptDisplay;

public class JavascriptDisplayView extends WebView implements JavascriptDisplay {

  public JavascriptDisplayView(Context aContext) {
    super(aContext);

    this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    this.getSettings().setJavaScriptEnabled(true);
    this.setWebChromeClient(new WebChromeClient());
  }

  @Override
  public void setJavascriptCallbacks(JavascriptCallbacks aCallbacks) {
    // Page scripts reach the callbacks object as the global named __dradefen.
    this.addJavascriptInterface(aCallbacks, "__dradefen");
  }

  @Override
  public void showHtml(String aHtml) {
    // Loaded with a base URL, not as a data URL, so '#' and '%' in the page stay as they are.
    this.loadDataWithBaseURL(null, aHtml, "text/html", "utf-8", null);
  }

  @Override
  public View asView() {
    return this;
  }

}
