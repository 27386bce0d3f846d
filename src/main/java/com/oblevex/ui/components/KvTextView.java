/*
 * Adds three helpers to TextView that work on the current text and size. One reshapes a string
 * resource before showing it, on SDK 11 and older. Another sets the horizontal gravity from a
 * direction flag. The others step the size in pixels converted from sp.
 */
package com.oblevex.ui.components;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.oblevex.ui.arabicfont.ArabicWordTransformerException;
import com.oblevex.ui.arabicfont.KvArabicWordTransformer;

/**
 * A TextView that shows resource strings reshaped for Arabic on old platforms, aligns itself to the
 * text direction and steps its text size up and down.
 */
public class KvTextView extends TextView {

    /** One size step, and the smallest size, in sp. */
    private static final int SIZE_STEP = 2;
    private static final int MIN_SIZE = 8;

    public KvTextView(Context aContext, AttributeSet anAttrs) {
        super(aContext, anAttrs);
    }

    /**
     * Shows the string resource, reshaped for Arabic on SDK 11 and older where the platform does
     * not join the letters.
     */
    public void setTransformText(int aResId) {
        String _text = getContext().getString(aResId);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
            try {
                _text = new KvArabicWordTransformer().transform(_text);
            } catch (ArabicWordTransformerException ex) {
                // the text is shown as it is
            }
        }
        setText(_text);
    }

    /**
     * Aligns the text right for right-to-left languages and left otherwise, keeping the vertical
     * gravity.
     */
    public void setTextDirection(boolean aRtl) {
        // Masking keeps only the vertical bits, so CENTER becomes CENTER_VERTICAL with RIGHT when
        // aRtl is true; any start or end bits set before are dropped.
        setGravity((getGravity() & Gravity.VERTICAL_GRAVITY_MASK) | (aRtl ? Gravity.RIGHT : Gravity.LEFT));
    }

    public void increaseTextSize() {
        // getTextSize is in pixels, so the step is converted with sp and set back as
        // COMPLEX_UNIT_PX, which avoids scaling it twice; there is no upper limit.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() + sp(SIZE_STEP));
    }

    public void decreaseTextSize() {
        // Example at density 2 with font scale 1: a step is 4px and the floor sp(8) is 16px, so
        // 20px goes to 16px and 18px also stops at 16px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(sp(MIN_SIZE), getTextSize() - sp(SIZE_STEP)));
    }

    private float sp(int aValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, aValue, getResources().getDisplayMetrics());
    }
}
