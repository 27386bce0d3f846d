/*
 * Builder subclass that adds nothing to AlertDialog.Builder; Item is a static nested value with an
 * immutable title, so it can be created without a dialog.
 */
package com.oblevex.ui.components;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Base of the app's dialog builders; Item is one entry of a dialog's list.
 */
public class CustomDialog extends AlertDialog.Builder {

    public CustomDialog(Context aContext) {
        super(aContext);
    }

    public static class Item {

        private final String title;

        public Item(String aTitle) {
            title = aTitle;
        }

        public String getTitle() {
            return title;
        }
    }
}
