/*
 * One-method callback whose got() may throw ResponseException; ImageFactory passes got() as both
 * handlers of AdapterImpl.call.
 */
package com.oblevex.presenter.rpc;

import android.graphics.Bitmap;
import com.oblevex.presenter.connection.ResponseException;

/**
 * Receives an image; null when there is none.
 */
public interface GotImage {

    void got(Bitmap aBitmap) throws ResponseException;
}
