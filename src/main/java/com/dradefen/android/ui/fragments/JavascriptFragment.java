/*
 * Runs a third-party script inside a web view. On attach it takes the script URL from the
 * activity's third-party id. On each start it reads an HTML template from the assets, inserts the
 * encoded URL and shows the page. The page calls back through two bridge methods: one reports a
 * load error, which finishes the host activity, and one reports completion through onComplete,
 * which subclasses supply.
 */
package com.dradefen.android.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.dradefen.android.Streams;
import com.dradefen.android.ui.capabilities.CompleteCallBack;
import com.dradefen.android.ui.fragments.display.JavascriptDisplay;
import com.dradefen.android.ui.fragments.display.view.JavascriptDisplayView;
import com.dradefen.model.exception.DradefenException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;

public abstract class JavascriptFragment extends AbstractDradefenFragment implements CompleteCallBack {
	public static final String TAG = "rw_javascript_fragment";

	private String scriptUrl;
	private JavascriptDisplay display;

	@Override
	public void onAttach(Activity anActivity) {
		super.onAttach(anActivity);
		setRetainInstance(true);
		scriptUrl = getRWActivityContext().getActivity().getThirdPartyId();
	}

	@Override
	public View onCreateView(LayoutInflater anInflater, ViewGroup aContainer, Bundle aSavedInstanceState) {
		display = new JavascriptDisplayView(aContainer.getContext());
		display.setJavascriptCallbacks(new JavascriptDisplay.JavascriptCallbacks() {
			// The JavascriptInterface annotation lets the page's script call these methods through
			// the web view bridge.
			@Override
			@JavascriptInterface
			public void scriptLoadError() {
				onScriptLoadError();
			}

			@Override
			@JavascriptInterface
			public void finished() {
				onComplete();
			}
		});
		return display.asView();
	}

	@Override
	public void onStart() {
		super.onStart();
		String _scriptHost = getScriptHost(scriptUrl);
		display.showHtml(_scriptHost);
	}

	/**
	 * Subclasses override this to pick a different asset template.
	 */
	protected String getScriptHostResource() {
		return "js_activity_html_template.html";
	}

	protected void onScriptLoadError() {
		log().w("Unable to load the script @ " + scriptUrl);
		onError();
	}

	protected void onError() {
		getActivity().finish();
	}

	// Reads the host template from the assets and fills in the script url
	private String getScriptHost(String aScriptUrl) {
		Reader _r = null;
		StringWriter _w = new StringWriter();
		try {
			_r = new InputStreamReader(getResources().getAssets().open(getScriptHostResource()));
			Streams.copy(_r, _w);
			// replace swaps every occurrence of the placeholder, not just the first.
			return _w.toString().replace("activity-url", encodeUrlForTemplate(aScriptUrl));
		} catch (IOException anExc) {
			// Thrown unchecked, so a missing or unreadable template makes onStart fail.
			throw new DradefenException("Problem while reading script-host template html " + getScriptHostResource(), anExc);
		} finally {
			Streams.close(_r);
			Streams.close(_w);
		}
	}

	// Percent-encodes the characters that may not appear literally in a url
	private static String encodeUrlForTemplate(String aUrl) {
		StringBuilder _b = new StringBuilder(aUrl.length());
		for (char _c : aUrl.toCharArray()) {
			// Example: a b'c becomes a%20b%27c. Characters above 0x7F pass through unchanged.
			if (_c <= 0x20 || _c == 0x7F || "\"'<>\\`".indexOf(_c) >= 0) {
				_b.append(String.format("%%%02X", (int) _c));
			} else {
				_b.append(_c);
			}
		}
		return _b.toString();
	}
}
