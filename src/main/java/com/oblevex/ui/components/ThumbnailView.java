/*
 * Inflates a layout holding an image, a video badge and a progress bar into this LinearLayout. The
 * progress bar stays visible until one of the setImage overloads runs, and each overload hides it
 * before setting the image. The badge appears only after showVideoIcon, and nothing in this class
 * hides it again.
 */
package com.oblevex.ui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblevex.ui.R;

/**
 * An image that shows a progress spinner until it is set, and optionally a video icon over it.
 */
public class ThumbnailView extends LinearLayout {

    private ImageView thumbnail;
    private ImageView videoIcon;

    public ThumbnailView(Context aContext) {
        this(aContext, null);
    }

    public ThumbnailView(Context aContext, AttributeSet anAttrs) {
        super(aContext, anAttrs);
        LayoutInflater.from(aContext).inflate(R.layout.thumbnail_layout, this, true);
        thumbnail = (ImageView) findViewById(R.id.thumbnail);
        videoIcon = (ImageView) findViewById(R.id.video_icon);
    }

    /**
     * Shows the image (none for null) and ends the progress.
     */
    public void setImage(Bitmap aBitmap) {
        loaded();
        thumbnail.setImageBitmap(aBitmap);
    }

    public void setImage(Drawable aDrawable) {
        loaded();
        thumbnail.setImageDrawable(aDrawable);
    }

    public void setImage(int aResId) {
        loaded();
        thumbnail.setImageResource(aResId);
    }

    public void showVideoIcon(int aDrawableRes) {
        videoIcon.setImageResource(aDrawableRes);
        videoIcon.setVisibility(VISIBLE);
    }

    private void loaded() {
        // The progress bar is looked up on each call instead of kept in a field, so the layout
        // must contain R.id.progressBar.
        findViewById(R.id.progressBar).setVisibility(GONE);
    }
}
