/*
 * Wraps a ListView, a message line and a loader, all inflated from one layout, and switches their
 * visibility as a load goes on. showLoader(true) starts a load and hides the message, while
 * setMessage and setAdapter end it by hiding the loader. Only showListView hides or shows the
 * list, so a message and the list can be visible together. Click listeners and child lookups go
 * straight through to the inner ListView.
 */
package com.oblevex.ui.components;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.oblevex.ui.R;

/**
 * A list with a message line above it and a loader that shows until a list or a message arrives.
 */
public class KvListView extends LinearLayout {

    private ListView listView;
    private KvTextView message;
    private View loader;

    public KvListView(Context aContext, AttributeSet anAttrs) {
        super(aContext, anAttrs);
        setOrientation(VERTICAL);
        // Passing true attaches the layout's children to this view, which lets the findViewById
        // calls below find them; the layout must hold these ids with these types, or the casts
        // throw ClassCastException.
        LayoutInflater.from(aContext).inflate(R.layout.custom_listview_layout, this, true);
        listView = (ListView) findViewById(R.id.custom_listview);
        message = (KvTextView) findViewById(R.id.list_message_content);
        loader = findViewById(R.id.loader);
    }

    /**
     * A one pixel divider of the colour resource.
     */
    public void setDivider(int aColorRes) {
        listView.setDivider(new ColorDrawable(getResources().getColor(aColorRes)));
        // The height is in pixels, so the line is one physical pixel thick at any density.
        listView.setDividerHeight(1);
    }

    public void showListView(boolean aShow) {
        listView.setVisibility(aShow ? VISIBLE : GONE);
    }

    /**
     * Shows the message above the list (the list stays) and hides the loader.
     */
    public KvTextView setMessage(int aResId) {
        return setMessage(getContext().getString(aResId));
    }

    public KvTextView setMessage(String aMessage) {
        showLoader(false);
        message.setText(aMessage);
        message.setVisibility(VISIBLE);
        return message;
    }

    /**
     * Showing the loader starts a new load, so the previous message is hidden.
     */
    public void showLoader(boolean aShow) {
        loader.setVisibility(aShow ? VISIBLE : GONE);
        if (aShow) {
            message.setVisibility(GONE);
        }
    }

    public void setAdapter(ListAdapter anAdapter) {
        loader.setVisibility(GONE);
        listView.setAdapter(anAdapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener aListener) {
        listView.setOnItemClickListener(aListener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener aListener) {
        listView.setOnItemLongClickListener(aListener);
    }

    /**
     * Counts only the rows the ListView currently holds as child views, which are the visible
     * ones, not the adapter's items.
     */
    public int getListChildCount() {
        return listView.getChildCount();
    }

    public View getListChildAt(int anIndex) {
        return listView.getChildAt(anIndex);
    }
}
