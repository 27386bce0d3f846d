/*
 * Advertiser panel contract: a slogan, an image received through HasBitmap, a view id, a click
 * listener and a flag that places the image on the right.
 */
package com.dradefen.android.ui.fragments.display;

import android.graphics.Bitmap;
import android.view.View;

import com.dradefen.android.ui.capabilities.HasBitmap;

public interface AdvertiserDisplay extends HasBitmap {

    public void setSlogan(String aSlogan);

    @Override
    public void setImage(Bitmap aBitmap);

    public int getId();

    public void setOnClickListener(View.OnClickListener aListener);

    public void setId(int anId);

    public void setRightImage(boolean aRight);

    public View asView();
}
