/*
 * Creates all children at once. A data change sets stale, and the next onMeasure drops every view
 * and asks the adapter for a fresh one per position, with no recycling. onLayout places the
 * children left to right from the left padding and keeps scrollX within 0..getMaxScroll(). Every
 * touch is intercepted and fed to a GestureDetector: onScroll moves scrollX directly, onFling
 * starts the OverScroller whose positions computeScroll applies frame by frame, and onSingleTapUp
 * maps a tap to a child.
 */
package com.oblevex.ui.components;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * A strip that lays out every adapter view side by side and scrolls them horizontally. It takes all
 * touches itself: a drag or fling scrolls, a tap on a child is an item click.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Set by the observer and by setAdapter; cleared only in onMeasure, after the children are
     * rebuilt.
     */
    private boolean stale;
    /**
     * Pending request from ScrollToEnd; consumed by the first onLayout that has children.
     */
    private boolean scrollToEnd;
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;

    /**
     * An invalidation is handled like a change: both rebuild all children on the next measure.
     */
    private final DataSetObserver observer = new DataSetObserver() {

        @Override
        public void onChanged() {
            stale = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context aContext, AttributeSet anAttrs) {
        super(aContext, anAttrs);
        scroller = new OverScroller(aContext);
        gestureDetector = new GestureDetector(aContext, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent anEvent) {
                // Stops a running fling so a touch holds the strip; returning true is needed for
                // the detector to go on reporting the scroll, fling and tap that follow.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent aDown, MotionEvent anEvent, float aDistanceX, float aDistanceY) {
                // aDistanceX is positive when the finger moves left, so adding it moves the
                // content with the finger; clamp keeps the result in range.
                scrollTo(clamp(getScrollX() + (int) aDistanceX), 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent aDown, MotionEvent anEvent, float aVelocityX, float aVelocityY) {
                // The velocity is negated because scrollX grows opposite to finger motion; the
                // bounds 0..getMaxScroll() stop the fling at both ends.
                scroller.fling(getScrollX(), 0, (int) -aVelocityX, 0, 0, getMaxScroll(), 0, 0);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent anEvent) {
                // Converts the tap from view to content coordinates: a tap at x=50 with
                // scrollX=300 hits the child that spans 350.
                int _x = (int) anEvent.getX() + getScrollX();
                for (int _i = 0; _i < getChildCount(); _i++) {
                    View _child = getChildAt(_i);
                    if (_x >= _child.getLeft() && _x < _child.getRight()) {
                        // The child index equals the adapter position because onMeasure adds
                        // children in adapter order.
                        performItemClick(_child, _i, adapter.getItemId(_i));
                        break;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter anAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = anAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Resets the scroll first, so a new adapter starts at its left end.
        scrollTo(0, 0);
        // Marks the children stale and requests layout so they are rebuilt from the new adapter,
        // even when it is null.
        observer.onChanged();
    }

    /**
     * Scrolls to the last item after the next layout that has items, so it may be called before
     * the adapter is set.
     */
    public void ScrollToEnd() {
        scrollToEnd = true;
        requestLayout();
    }

    /** The strip keeps no selection: the adapter highlights the selected item. */
    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int aPosition) {
    }

    @Override
    protected void onMeasure(int aWidthSpec, int aHeightSpec) {
        if (stale) {
            // Every child is recreated with a null convertView, so no view is reused between
            // rebuilds.
            removeAllViewsInLayout();
            for (int _i = 0; adapter != null && _i < adapter.getCount(); _i++) {
                View _child = adapter.getView(_i, null, this);
                LayoutParams _params = _child.getLayoutParams();
                // Children without params default to wrap width and full height; the true flag
                // keeps each add from requesting a layout while measuring.
                addViewInLayout(_child, -1, _params != null ? _params
                        : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
            }
            stale = false;
        }
        int _height = 0;
        for (int _i = 0; _i < getChildCount(); _i++) {
            View _child = getChildAt(_i);
            // The width spec is UNSPECIFIED, so each child takes its natural width however narrow
            // the strip is; the height follows the parent spec less the vertical padding.
            _child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    getChildMeasureSpec(aHeightSpec, getPaddingTop() + getPaddingBottom(), _child.getLayoutParams().height));
            _height = Math.max(_height, _child.getMeasuredHeight());
        }
        // The strip's own width comes from the spec, not from the children, which may be wider;
        // its height is the tallest child plus padding, limited by the spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), aWidthSpec),
                resolveSize(_height + getPaddingTop() + getPaddingBottom(), aHeightSpec));
    }

    @Override
    protected void onLayout(boolean aChanged, int aLeft, int aTop, int aRight, int aBottom) {
        int _left = getPaddingLeft();
        for (int _i = 0; _i < getChildCount(); _i++) {
            View _child = getChildAt(_i);
            _child.layout(_left, getPaddingTop(), _left + _child.getMeasuredWidth(), getPaddingTop() + _child.getMeasuredHeight());
            _left += _child.getMeasuredWidth();
        }
        // Jumps once children exist: content ending at 1200 in a 400-wide strip with no right
        // padding scrolls to 800.
        if (scrollToEnd && getChildCount() > 0) {
            scrollToEnd = false;
            scrollTo(getMaxScroll(), 0);
        } else {
            // Re-clamps after every layout, so a shrunken list or a wider view never leaves
            // scrollX past the end.
            scrollTo(clamp(getScrollX()), 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent anEvent) {
        // Always true, so children never receive touches; taps reach them only as item clicks.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent anEvent) {
        return gestureDetector.onTouchEvent(anEvent);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            // postInvalidate schedules another draw, which calls computeScroll again until the
            // fling ends.
            postInvalidate();
        }
    }

    private int getMaxScroll() {
        // Content width is the last child's right edge plus the right padding; children are laid
        // out left to right, so the last one is rightmost.
        int _width = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight() + getPaddingRight();
        // Zero when the content fits, so clamp then pins scrollX to 0.
        return Math.max(0, _width - getWidth());
    }

    private int clamp(int aScrollX) {
        return Math.max(0, Math.min(aScrollX, getMaxScroll()));
    }
}
