/*
 * Tracks which PDF ids are downloading in a set, so adding an id twice keeps one entry and
 * removing an absent id does nothing.
 */
package com.oblevex.android.cache;

import java.util.HashSet;
import java.util.Set;

/**
 * The ids of the related PDFs being downloaded.
 */
public class PdfManager {

    private Set<Long> downloads = new HashSet<Long>();

    public boolean isDownloading(long anId) {
        return downloads.contains(anId);
    }

    public void add(long anId) {
        downloads.add(anId);
    }

    public void remove(long anId) {
        downloads.remove(anId);
    }
}
