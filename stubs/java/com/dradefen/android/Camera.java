/*
 * Stand-in for the device camera (android.hardware.Camera with its preview callback) behind the
 * image recognizer. There is no camera here: whoever drives the app hands it frames with
 * show(Bitmap), and each frame goes to the preview that is open at that time.
 */
package com.dradefen.android;

import android.graphics.Bitmap;

public final class Camera {

    /** Receives the preview frames while it is open. */
    public interface PreviewCallback {
        void onPreviewFrame(Bitmap aFrame);
    }

    private static PreviewCallback preview;

    private Camera() {
    }

    public static synchronized void open(PreviewCallback aPreview) {
        preview = aPreview;
    }

    public static synchronized void release(PreviewCallback aPreview) {
        if (preview == aPreview) {
            preview = null;
        }
    }

    /** Hands a frame to the open preview; false when no preview is open. */
    public static boolean show(Bitmap aFrame) {
        PreviewCallback _preview;
        synchronized (Camera.class) {
            _preview = preview;
        }
        if (_preview == null) {
            return false;
        }
        _preview.onPreviewFrame(aFrame);
        return true;
    }
}
