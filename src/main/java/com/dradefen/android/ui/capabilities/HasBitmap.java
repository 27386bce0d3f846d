/*
 * Lets a view receive a bitmap that was loaded for it in the background.
 */
package com.dradefen.android.ui.capabilities;

import android.graphics.Bitmap;

public interface HasBitmap {

	void setImage(Bitmap image);

}
