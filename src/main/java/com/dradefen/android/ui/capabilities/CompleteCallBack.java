/*
 * Callback that fragments call when a script or the user finishes.
 */
package com.dradefen.android.ui.capabilities;

public interface CompleteCallBack {
	void onComplete();
}
