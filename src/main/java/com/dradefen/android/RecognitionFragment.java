/*
 * Displays each camera preview frame in an ImageView. While a Recognizer is set, the fragment asks
 * it to match the frame and reports the outcome to the host activity. The camera is opened in
 * onResume and released in onPause, so frames arrive only while the fragment is resumed.
 * startMatching and stopMatching swap the volatile recognizer field, which the frame callback
 * reads once per frame.
 */
package com.dradefen.android;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradefen.model.ContentAddressableIdentifier;

/**
 * Shows the camera preview and, once a Recognizer has been prepared for it, matches each frame;
 * the results go to the host activity, which must implement Recognizer.MatchCallback. A match
 * stops matching.
 */
public class RecognitionFragment extends Fragment implements Camera.PreviewCallback {

    private ImageView preview;
    /**
     * Volatile because startMatching writes it and each frame reads it, possibly on different
     * threads. Null means frames are only shown.
     */
    private volatile Recognizer recognizer;

    @Override
    public View onCreateView(LayoutInflater anInflater, ViewGroup aContainer, Bundle aSavedInstanceState) {
        preview = new ImageView(aContainer.getContext());
        return preview;
    }

    @Override
    public void onResume() {
        super.onResume();
        Camera.open(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Camera.release(this);
    }

    void startMatching(Recognizer aRecognizer) {
        recognizer = aRecognizer;
    }

    public void stopMatching() {
        recognizer = null;
    }

    @Override
    public void onPreviewFrame(final Bitmap aFrame) {
        // Posted to the view because the frame callback may run off the UI thread, and views must
        // only be changed on it.
        preview.post(new Runnable() {
            @Override
            public void run() {
                preview.setImageBitmap(aFrame);
            }
        });
        // Read once into a local, so a concurrent stopMatching cannot null it between the check
        // and the call.
        Recognizer _recognizer = recognizer;
        Recognizer.MatchCallback _callback = (Recognizer.MatchCallback) getActivity();
        // With no activity attached there is nobody to tell, so the frame is only displayed.
        if (_recognizer == null || _callback == null) {
            return;
        }
        try {
            ContentAddressableIdentifier _id = _recognizer.match(aFrame);
            if (_id == null) {
                _callback.onNoMatch();
            } else {
                // Cleared before onMatch, so later frames are no longer matched unless the
                // callback starts matching again.
                stopMatching();
                _callback.onMatch(_id);
            }
        } catch (RuntimeException anExc) {
            _callback.onMatchError(anExc);
        }
    }
}
