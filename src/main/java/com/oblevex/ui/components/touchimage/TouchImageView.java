/*
 * Draws the image through one Matrix. fit sets a base scale that fits the image in the view and
 * resets zoom. The pinch listener multiplies in a zoom kept between 1 and MAX_ZOOM about the focus
 * point, and drags post translations. Every change goes through showMatrix, which corrects the
 * translation so a larger image covers the view and a smaller one is centred. Touches reach the
 * scale detector first and reach the gesture detector only while no pinch is in progress.
 */
package com.oblevex.ui.components.touchimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image fitted to the view that zooms with a pinch (up to MAX_ZOOM times), pans with a drag
 * and clicks with a tap.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private int imageWidth;
    private int imageHeight;
    /**
     * fitScale times zoom is the total scale held by the matrix; showMatrix relies on this product
     * instead of reading the scale back.
     */
    private float fitScale = 1f;
    private float zoom = 1f;

    public TouchImageView(Context aContext, AttributeSet anAttrs) {
        super(aContext, anAttrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(aContext, new ScaleGestureDetector.SimpleOnScaleGestureListener() {

            @Override
            public boolean onScale(ScaleGestureDetector aDetector) {
                float _zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * aDetector.getScaleFactor()));
                // Only the change is posted: at zoom 3.5 a gesture factor of 1.5 is clamped to 4,
                // so the matrix is scaled by 4/3.5.
                float _factor = _zoom / zoom;
                zoom = _zoom;
                matrix.postScale(_factor, _factor, aDetector.getFocusX(), aDetector.getFocusY());
                showMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(aContext, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onScroll(MotionEvent aDown, MotionEvent anEvent, float aDistanceX, float aDistanceY) {
                matrix.postTranslate(-aDistanceX, -aDistanceY);
                showMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent anEvent) {
                return performClick();
            }
        });
    }

    /**
     * Shows the bitmap of the given size (a size below 1 means the bitmap's own) fitted to the view.
     */
    public void setImage(Bitmap aBitmap, int aWidth, int aHeight) {
        setImageBitmap(aBitmap);
        fit(aWidth > 0 ? aWidth : aBitmap.getWidth(), aHeight > 0 ? aHeight : aBitmap.getHeight());
    }

    /**
     * Shows the drawable of the given size fitted to the view; a drawable without intrinsic size
     * (-1) fills the view.
     */
    public void setImage(Drawable aDrawable, int aWidth, int aHeight) {
        setImageDrawable(aDrawable);
        fit(aWidth, aHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent anEvent) {
        scaleDetector.onTouchEvent(anEvent);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(anEvent);
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onSizeChanged(int aWidth, int aHeight, int anOldWidth, int anOldHeight) {
        super.onSizeChanged(aWidth, aHeight, anOldWidth, anOldHeight);
        // The view's size is known only after layout, so an image set before layout gets no scale
        // in fit and is fitted again here.
        fit(imageWidth, imageHeight);
    }

    /**
     * Scales the image to fit the view and centres it, without zoom.
     */
    private void fit(int aWidth, int aHeight) {
        imageWidth = aWidth;
        imageHeight = aHeight;
        zoom = 1f;
        matrix.reset();
        if (aWidth > 0 && aHeight > 0 && getWidth() > 0 && getHeight() > 0) {
            // Example: a 400x300 image in a 200x300 view gives min(0.5, 1) = 0.5, so the image is
            // drawn at 200x150.
            fitScale = Math.min((float) getWidth() / aWidth, (float) getHeight() / aHeight);
            matrix.setScale(fitScale, fitScale);
        }
        showMatrix();
    }

    /**
     * Keeps the image over the view (centred where it is smaller than the view) and shows it.
     */
    private void showMatrix() {
        if (imageWidth > 0 && imageHeight > 0) {
            float[] _values = new float[9];
            matrix.getValues(_values);
            float _scale = fitScale * zoom;
            matrix.postTranslate(offset(_values[Matrix.MTRANS_X], imageWidth * _scale, getWidth()),
                    offset(_values[Matrix.MTRANS_Y], imageHeight * _scale, getHeight()));
        }
        setImageMatrix(matrix);
    }

    private static float offset(float aTranslation, float aSize, int aViewSize) {
        if (aSize <= aViewSize) {
            // Smaller than the view: for a view of 300, an image of 150 and a current translation
            // of 10, this returns 75 - 10 = 65, which moves the image to 75, the centre.
            return (aViewSize - aSize) / 2 - aTranslation;
        }
        // Larger than the view: the translation is clamped to [aViewSize - aSize, 0]. For a view
        // of 300, an image of 600 and a translation of 50, this gives 0 - 50 = -50, which brings
        // the left edge to 0.
        return Math.max(aViewSize - aSize, Math.min(0, aTranslation)) - aTranslation;
    }
}
