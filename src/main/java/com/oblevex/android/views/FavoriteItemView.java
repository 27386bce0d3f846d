/*
 * Wraps an ItemView in a favorites row with a delete icon. The tag icon is hidden and the icon's
 * visibility and click handling are exposed.
 */
package com.oblevex.android.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblevex.android.R;

public class FavoriteItemView extends LinearLayout {

    private ItemView itemView;
    private ImageView delete;

    public FavoriteItemView(Context aContext) {
        super(aContext);
        LayoutInflater.from(aContext).inflate(R.layout.favorite_item_layout, this, true);
        itemView = (ItemView) findViewById(R.id.item_view);
        // The tag icon is hidden in favorites rows.
        itemView.setTagIconVisible(false);
        delete = (ImageView) findViewById(R.id.delete_icn);
    }

    public ItemView getItemView() {
        return itemView;
    }

    public void setDeleteIconVisible(boolean aVisible) {
        delete.setVisibility(aVisible ? View.VISIBLE : GONE);
    }

    public boolean isDeleteIconVisible() {
        // isShown is true only when the icon and all its ancestors are visible and attached. It
        // can therefore be false after setDeleteIconVisible(true) if the row itself is hidden.
        return delete.isShown();
    }

    public void setDeleteListener(OnClickListener aOnClickListener) {
        delete.setOnClickListener(aOnClickListener);
    }

}
