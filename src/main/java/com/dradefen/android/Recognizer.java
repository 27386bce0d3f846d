/*
 * Reduces every catalogue image and each camera frame to a 16 by 16 grid of mean grey values.
 * match picks the catalogue entry whose grid differs least from the frame's grid. prepareAsync
 * builds the grids into a fresh map, swaps it into the volatile field, and only then hands itself
 * to a RecognitionFragment, which calls match for each frame. match reads whichever map was last
 * published, so it never sees a half-built one.
 */
package com.dradefen.android;

import android.graphics.Bitmap;

import com.dradefen.model.ContentAddressableIdentifier;
import com.dradefen.model.recognition.RecognizableImageCatalogue;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Recognizes catalogue images in camera frames: every image and frame is reduced to a small grey
 * thumbnail, and a frame matches the catalogue image with the nearest thumbnail when their mean
 * grey difference is within THRESHOLD.
 */
public class Recognizer {

    /**
     * Cells per side, giving 256 grey values per image.
     */
    private static final int SIDE = 16;
    /**
     * Largest accepted mean absolute difference per cell, on the 0 to 255 grey scale.
     */
    private static final int THRESHOLD = 24;

    /**
     * Replaced whole and never changed after publishing, so match can iterate it while
     * prepareAsync builds the next map.
     */
    private volatile Map<ContentAddressableIdentifier, int[]> thumbnails = new LinkedHashMap<ContentAddressableIdentifier, int[]>();

    /** Told about each frame that a RecognitionFragment matches; its host activity implements it. */
    public interface MatchCallback {
        void onMatch(ContentAddressableIdentifier aDradefenId);

        void onNoMatch();

        void onMatchError(Exception anExc);
    }

    public RecognitionFragment newRecognitionFragment() {
        return new RecognitionFragment();
    }

    /**
     * Reduces the catalogue's images, then lets aFragment match its frames. It works on the calling
     * thread, which must not be the UI thread.
     */
    public void prepareAsync(RecognizableImageCatalogue aCatalogue, RecognitionFragment aFragment) {
        Map<ContentAddressableIdentifier, int[]> _thumbnails = new LinkedHashMap<ContentAddressableIdentifier, int[]>();
        for (Map.Entry<ContentAddressableIdentifier, Bitmap> _image : aCatalogue.getImages().entrySet()) {
            _thumbnails.put(_image.getKey(), thumbnail(_image.getValue()));
        }
        thumbnails = _thumbnails;
        // Called only after the field is set, so the fragment never matches against the previous
        // map.
        aFragment.startMatching(this);
    }

    /** The dradefen id of the nearest catalogue image within THRESHOLD, or null. */
    ContentAddressableIdentifier match(Bitmap aFrame) {
        int[] _frame = thumbnail(aFrame);
        ContentAddressableIdentifier _nearest = null;
        // Starting one above THRESHOLD lets the strict comparison accept a mean equal to
        // THRESHOLD. With THRESHOLD 24, a mean of 24 passes because 24 < 25.
        int _best = THRESHOLD + 1;
        for (Map.Entry<ContentAddressableIdentifier, int[]> _image : thumbnails.entrySet()) {
            int _sum = 0;
            for (int _i = 0; _i < _frame.length; _i++) {
                // Both grids always have SIDE*SIDE entries, so the sum is at most 256 × 255 =
                // 65280 and fits an int.
                _sum += Math.abs(_frame[_i] - _image.getValue()[_i]);
            }
            // Integer division floors the mean, so a sum of 6399 over 256 cells gives 24 and is
            // accepted. On equal means the earlier catalogue entry stays, because the comparison
            // is strict and LinkedHashMap keeps insertion order.
            if (_sum / _frame.length < _best) {
                _best = _sum / _frame.length;
                _nearest = _image.getKey();
            }
        }
        return _nearest;
    }

    // The mean grey (0-255) of each of SIDE x SIDE cells
    private static int[] thumbnail(Bitmap aBitmap) {
        int _w = aBitmap.getWidth();
        int _h = aBitmap.getHeight();
        // getPixels fills ARGB ints row by row, with a stride of _w.
        int[] _pixels = new int[_w * _h];
        aBitmap.getPixels(_pixels, 0, _w, 0, 0, _w, _h);
        int[] _cells = new int[SIDE * SIDE];
        for (int _cy = 0; _cy < SIDE; _cy++) {
            for (int _cx = 0; _cx < SIDE; _cx++) {
                // Integer scaling spreads the cell edges. For a width of 40, cell 0 covers x 0 to
                // 1 and cell 1 covers x 2 to 4. The max keeps each cell at least one pixel wide
                // when the image is narrower than SIDE.
                int _x0 = _cx * _w / SIDE, _x1 = Math.max(_x0 + 1, (_cx + 1) * _w / SIDE);
                int _y0 = _cy * _h / SIDE, _y1 = Math.max(_y0 + 1, (_cy + 1) * _h / SIDE);
                // A long keeps the sum from overflowing on large cells.
                long _sum = 0;
                for (int _y = _y0; _y < _y1; _y++) {
                    for (int _x = _x0; _x < _x1; _x++) {
                        int _c = _pixels[_y * _w + _x];
                        // Standard luma weights in thousandths, with alpha ignored; pure white
                        // gives (299+587+114)×255/1000 = 255.
                        _sum += (299 * ((_c >> 16) & 0xff) + 587 * ((_c >> 8) & 0xff) + 114 * (_c & 0xff)) / 1000;
                    }
                }
                // Dividing by the cell's pixel count gives its mean grey.
                _cells[_cy * SIDE + _cx] = (int) (_sum / ((_x1 - _x0) * (_y1 - _y0)));
            }
        }
        return _cells;
    }
}
