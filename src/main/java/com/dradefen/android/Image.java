/*
 * Wraps a decoded Bitmap; only code in this package can construct one, as DradefenAPI.loadImage
 * does.
 */
package com.dradefen.android;

import android.graphics.Bitmap;

/**
 * An image loaded from the server.
 */
public class Image {
    private final Bitmap bitmap;

    Image(Bitmap aBitmap) {
        bitmap = aBitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
