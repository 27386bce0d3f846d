/*
 * Inflates the action bar of an item's detail screen, which holds six image buttons. It wires the
 * text-size buttons itself and leaves the sharing, comment, related-links and favorites buttons to
 * listeners supplied by the caller. Visibility and clickability are changed through small setters.
 */
package com.oblevex.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblevex.android.R;
import com.oblevex.ui.components.KvTextView;

public class DetailedItemToolbar extends LinearLayout {

    private ImageView comments;
    private ImageView favorites;
    private ImageView increaseSize;
    private ImageView decreaseSize;
    private ImageView relatedLinks;
    private ImageView sharing;

    public DetailedItemToolbar(Context aContext, AttributeSet attrs) {
        super(aContext, attrs);
        LayoutInflater.from(aContext).inflate(R.layout.detailed_item_toolbar, this, true);
        sharing = (ImageView) findViewById(R.id.sharing_button);
        favorites = (ImageView) findViewById(R.id.favorites_button);
        increaseSize = (ImageView) findViewById(R.id.increase_size_button);
        decreaseSize = (ImageView) findViewById(R.id.decrease_size_button);
        comments = (ImageView) findViewById(R.id.comment_button);
        relatedLinks = (ImageView) findViewById(R.id.relatedlinks_button);
    }

    /**
     * Each call replaces the earlier size listeners. A null text view is accepted, and taps then
     * do nothing.
     */
    public void setTextView(final KvTextView aKvTextView) {
        increaseSize.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View aView) {
                if (aKvTextView != null) {
                    aKvTextView.increaseTextSize();
                }
            }
        });
        decreaseSize.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View aView) {
                if (aKvTextView != null) {
                    aKvTextView.decreaseTextSize();
                }
            }
        });
    }

    public void setSharingListener(OnClickListener aOnClickListener) {
        sharing.setOnClickListener(aOnClickListener);
    }

    public void enableCommenting(boolean aEnable) {
        // INVISIBLE keeps the button's space, so the other toolbar buttons do not shift when
        // commenting is turned off.
        comments.setVisibility(aEnable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setCommentListener(OnClickListener aOnClickListener) {
        comments.setOnClickListener(aOnClickListener);
    }

    public void enableRelatedLinks(boolean aEnable) {
        // Like commenting, a hidden related-links button keeps its place in the row.
        relatedLinks.setVisibility(aEnable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setRelatedLinksListener(OnClickListener aOnClickListener) {
        relatedLinks.setOnClickListener(aOnClickListener);
    }

    public void setFavoritesListener(OnClickListener aOnClickListener) {
        // Android's setOnClickListener also makes the view clickable. Setting a listener after
        // setFavoritesClickable(false) therefore makes the button clickable again.
        favorites.setOnClickListener(aOnClickListener);
    }

    public void setFavoritesClickable(boolean aClickable) {
        favorites.setClickable(aClickable);
    }

    public boolean isFavoritesClickable() {
        // Reads the same clickable flag that setFavoritesClickable and setFavoritesListener
        // change.
        return favorites.isClickable();
    }

    public void setFavoritesImage(int aResourceId) {
        favorites.setImageResource(aResourceId);
    }
}
