/*
 * Turns on JavaScript in its constructor and adds loaders that always pass text/html and UTF-8.
 * The HTML comes either from a raw resource read whole through AndroidUtil or from a given string.
 */
package com.oblevex.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.oblevex.ui.utils.AndroidUtil;

/**
 * A WebView with JavaScript on, that loads HTML from a raw resource or a string.
 */
public class KvWebView extends WebView {

    private static final String HTML = "text/html";
    private static final String UTF_8 = "UTF-8";

    public KvWebView(Context aContext) {
        this(aContext, null);
    }

    public KvWebView(Context aContext, AttributeSet anAttrs) {
        super(aContext, anAttrs);
        getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Shows the HTML of the raw resource.
     */
    public void loadData(int aRawResId) {
        // The whole resource is read into memory on the calling thread before loading, and the
        // base URL is null.
        loadDataWithBaseURL(null, AndroidUtil.readTextFromResource(getContext(), aRawResId));
    }

    public void loadDataWithBaseURL(String aBaseUrl, String anHtml) {
        // The trailing null is the history URL.
        loadDataWithBaseURL(aBaseUrl, anHtml, HTML, UTF_8, null);
    }

    public void setSingleLayoutAlgorithm() {
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }
}
