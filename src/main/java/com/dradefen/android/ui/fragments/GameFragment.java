/*
 * Wraps the script view built by JavascriptFragment in a game display whose finish button calls
 * onComplete, and loads a game-specific HTML template instead of the default one. Subclasses still
 * supply onComplete itself.
 */
package com.dradefen.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradefen.android.ui.fragments.display.GameDisplay;
import com.dradefen.android.ui.fragments.display.view.GameDisplayView;

public abstract class GameFragment extends JavascriptFragment {
	public static final String TAG = "rw_game_fragment";

	@Override
	public View onCreateView(LayoutInflater anInflater, ViewGroup aContainer, Bundle aSavedInstanceState) {
		View _jsView = super.onCreateView(anInflater, aContainer, aSavedInstanceState);
		// Needs a non-null container, whose context builds the wrapper.
		GameDisplay _display = new GameDisplayView(aContainer.getContext());
		_display.setGameView(_jsView);
		_display.setFinishClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View aView) {
				onComplete();
			}
		});
		return _display.asView();
	}

	@Override
	protected String getScriptHostResource() {
		return "game_activity_html_template.html";
	}
}
