/*
 * Starts a view intent for a file URI typed application/pdf, and tries again through the system
 * chooser when no activity matches.
 */
package com.oblevex.ui.components;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Opens a PDF file in the device's PDF viewer.
 */
public final class PdfViewer {

    private static final String PDF = "application/pdf";

    private PdfViewer() {
    }

    /**
     * Without a viewer on the device, the system chooser tells the user that no app can open it.
     */
    public static void view(File aPdf, Context aContext) {
        Intent _intent = new Intent(Intent.ACTION_VIEW);
        // Data and type are set in one call because setData alone clears the type and setType
        // alone clears the data.
        _intent.setDataAndType(Uri.fromFile(aPdf), PDF);
        try {
            aContext.startActivity(_intent);
        } catch (ActivityNotFoundException ex) {
            aContext.startActivity(Intent.createChooser(_intent, aPdf.getName()));
        }
    }
}
