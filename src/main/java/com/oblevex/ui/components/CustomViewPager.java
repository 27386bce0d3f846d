/*
 * Overrides ViewPager.canScroll, which ViewPager consults before taking a drag for itself, so that
 * it defers to the inner pager registered for the current page. Inner pagers are kept per outer
 * position and must be added and removed by whoever creates those pages.
 */
package com.oblevex.ui.components;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

/**
 * A ViewPager whose pages may hold a pager of their own: a horizontal drag that starts on the
 * current page's inner pager moves that pager while it still has a page in that direction.
 */
public class CustomViewPager extends ViewPager {

    /**
     * Keyed by outer page position; only the entry for getCurrentItem() is ever consulted.
     */
    private final SparseArray<ViewPager> innerPagers = new SparseArray<ViewPager>();

    public CustomViewPager(Context aContext, AttributeSet anAttrs) {
        super(aContext, anAttrs);
    }

    /**
     * Registers the inner pager of the page at this position.
     */
    public void addInnerPager(int aPosition, ViewPager anInnerPager) {
        innerPagers.put(aPosition, anInnerPager);
    }

    public void removeInnerPager(int aPosition) {
        innerPagers.remove(aPosition);
    }

    @Override
    protected boolean canScroll(View aView, boolean aCheckView, int aDx, int aX, int aY) {
        // Only the top-level check (aView == this) is redirected; recursive calls for child views
        // use the default.
        ViewPager _inner = aView == this ? innerPagers.get(getCurrentItem()) : null;
        if (_inner != null && _inner.isShown() && _inner.getAdapter() != null && isOn(_inner, aX, aY)) {
            // A positive aDx is a drag to the right, which shows the previous page. With the inner
            // pager at 0 and aDx > 0, _next is -1, so this returns false and the outer pager
            // moves.
            int _next = _inner.getCurrentItem() - Integer.signum(aDx);
            return _next >= 0 && _next < _inner.getAdapter().getCount();
        }
        return super.canScroll(aView, aCheckView, aDx, aX, aY);
    }

    private boolean isOn(View aView, int aX, int aY) {
        int[] _mine = new int[2];
        int[] _its = new int[2];
        getLocationOnScreen(_mine);
        aView.getLocationOnScreen(_its);
        // Converts the touch point from this pager's coordinates to the inner pager's through
        // their screen positions, so any offset between the two is accounted for.
        int _x = aX + _mine[0] - _its[0];
        int _y = aY + _mine[1] - _its[1];
        return _x >= 0 && _x < aView.getWidth() && _y >= 0 && _y < aView.getHeight();
    }
}
