/*
 * Keeps the caller's list itself, not a copy, so moves made here change that list and the caller
 * sees the new order.
 */
package com.oblevex.ui.components.dragdroplist;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * An adapter over a list that DragDropList reorders in place when an item is dragged.
 */
public abstract class DragDropAdapter<T> extends BaseAdapter {

    private final List<T> items;

    public DragDropAdapter(List<T> anItems) {
        items = anItems;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int aPosition) {
        return items.get(aPosition);
    }

    @Override
    public long getItemId(int aPosition) {
        // Ids are positions, so an item's id changes when it is moved.
        return aPosition;
    }

    /**
     * Moves the item at aFrom to aTo in the list and redraws.
     */
    void move(int aFrom, int aTo) {
        // The remove runs first, so aTo indexes the shortened list: moving 0 to 2 in [a, b, c]
        // gives [b, c, a].
        items.add(aTo, items.remove(aFrom));
        notifyDataSetChanged();
    }
}
