/*
 * A sign-in provider button whose logo is given as a String or an int, with a click listener.
 */
package com.dradefen.android.ui.fragments.display;

import android.view.View;

import com.dradefen.android.ui.capabilities.IsView;

public interface AuthProviderDisplay extends IsView {

    void setLogo(String aLogo);

    void setLogo(int aLogo);

    void setOnClickListener(View.OnClickListener aListener);

}
