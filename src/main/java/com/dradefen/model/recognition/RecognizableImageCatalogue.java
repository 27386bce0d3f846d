/*
 * Collects bitmaps keyed by content-addressable identifier in a LinkedHashMap.
 */
package com.dradefen.model.recognition;

import android.graphics.Bitmap;

import com.dradefen.model.ContentAddressableIdentifier;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The images a recognizer looks for, each mapped to the dradefen it opens.
 */
public class RecognizableImageCatalogue {
    /**
     * Insertion order is kept. Adding an identifier a second time replaces its bitmap but leaves
     * it in its first position.
     */
    private final Map<ContentAddressableIdentifier, Bitmap> images = new LinkedHashMap<ContentAddressableIdentifier, Bitmap>();

    public void add(ContentAddressableIdentifier aDradefenId, Bitmap anImage) {
        images.put(aDradefenId, anImage);
    }

    /** Dradefen id to image, in the order added. */
    public Map<ContentAddressableIdentifier, Bitmap> getImages() {
        // Returns the live map, not a copy, so later adds show up in it.
        return images;
    }
}
