/*
 * Frame around an inner game view, with a listener for its finish control.
 */
package com.dradefen.android.ui.fragments.display;

import android.view.View;

import com.dradefen.android.ui.capabilities.IsView;

public interface GameDisplay extends IsView {

    void setFinishClickListener(View.OnClickListener aListener);

    void setGameView(View anInnerView);

}
