/*
 * Holds only a selected index, which starts at 0 and has no bounds check. Setting it calls
 * notifyDataSetChanged, so attached list views ask for their rows again and a subclass can style
 * the selected row.
 */
package com.oblevex.ui.components;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * An ArrayAdapter that remembers which position is selected, for subclasses to highlight.
 */
public class ActionAdapter<T> extends ArrayAdapter<T> {

    private int selectedPosition;

    public ActionAdapter(Context aContext, int aResource, List<T> anItems) {
        super(aContext, aResource, anItems);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Selects the position and redraws the views.
     */
    public void setSelectedPosition(int aPosition) {
        selectedPosition = aPosition;
        notifyDataSetChanged();
    }
}
