/*
 * Row for one selectable activity, showing its name, points and an icon, and taking a click
 * listener.
 */
package com.dradefen.android.ui.fragments.display;

import android.view.View;

import com.dradefen.android.ui.capabilities.IsView;

public interface ChoosableActivityDisplay extends IsView {

    void setName(String aName);

    void setPoints(int aPoints);

    void setIcon(int anIcon);

    void setOnClickListener(View.OnClickListener aListener);

}
