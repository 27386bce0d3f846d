/*
 * Lets display objects expose their id and the Android view behind them.
 */
package com.dradefen.android.ui.capabilities;

import android.view.View;

public interface IsView {

	public int getId();

	public View asView();

}
