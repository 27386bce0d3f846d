/*
 * Inflates the detail-screen footer and shows an item number string in its text view.
 */
package com.oblevex.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.oblevex.android.R;
import com.oblevex.ui.components.KvTextView;

public class DetailedItemFooter extends LinearLayout {

    private KvTextView itemNumber;

    public DetailedItemFooter(Context aContext, AttributeSet attrs) {
        super(aContext, attrs);
        LayoutInflater.from(aContext).inflate(R.layout.detailed_item_footer, this, true);
        // Looked up once here, so setItemNumber can only be used after construction has inflated
        // the layout.
        itemNumber = (KvTextView) findViewById(R.id.detailed_item_number);
    }

    public void setItemNumber(String aItemNumber) {
        itemNumber.setText(aItemNumber);
    }
}
