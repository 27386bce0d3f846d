/*
 * Sees every touch before the rows get it. A down records the row under the finger and schedules
 * pickUp after the long-press timeout. A move past the touch slop cancels that timer, and once
 * pickUp has run, each move walks the dragged row toward the finger through the adapter's move. Up
 * or cancel ends the drag and turns the final event into a cancel.
 */
package com.oblevex.ui.components.dragdroplist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose rows are reordered by drag and drop: a long press on a row picks it up, the
 * row follows the finger through the list and stays where the finger is lifted. The adapter must
 * be a DragDropAdapter.
 */
public class DragDropList extends ListView {

    /** The pixels the list scrolls per move while the finger is near its top or bottom. */
    private static final int EDGE_SCROLL = 16;

    private final int touchSlop;
    /**
     * Holds the row under the last down, or INVALID_POSITION when the finger was on no row; pickUp
     * copies it into dragPosition, which is INVALID_POSITION whenever no drag is on.
     */
    private int pressPosition = INVALID_POSITION;
    private int dragPosition = INVALID_POSITION;
    private float downY;

    private final Runnable pickUp = new Runnable() {

        @Override
        public void run() {
            dragPosition = pressPosition;
        }
    };

    public DragDropList(Context aContext, AttributeSet anAttrs) {
        super(aContext, anAttrs);
        touchSlop = ViewConfiguration.get(aContext).getScaledTouchSlop();
    }

    /**
     * Watches every touch of the list and its rows (the rows hold buttons), so a long press
     * anywhere on a row starts a drag.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent anEvent) {
        int _y = (int) anEvent.getY();
        switch (anEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressPosition = pointToPosition((int) anEvent.getX(), _y);
                downY = _y;
                // A down on no row still schedules pickUp, but pickUp then copies
                // INVALID_POSITION, so no drag starts.
                postDelayed(pickUp, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragPosition != INVALID_POSITION) {
                    drag((int) anEvent.getX(), _y);
                    // Returning true keeps the move from the rows and from ListView itself, so the
                    // list neither scrolls nor presses anything under the drag.
                    return true;
                }
                if (Math.abs(_y - downY) > touchSlop) {
                    removeCallbacks(pickUp);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(pickUp);
                if (dragPosition != INVALID_POSITION) {
                    dragPosition = INVALID_POSITION;
                    // the rows and the list forget the press, so the drop clicks nothing
                    anEvent.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(anEvent);
    }

    private void drag(int aX, int aY) {
        int _position = pointToPosition(aX, aY);
        if (_position != INVALID_POSITION && _position != dragPosition) {
            ((DragDropAdapter<?>) getAdapter()).move(dragPosition, _position);
            dragPosition = _position;
        }
        // Only the top and bottom eighths scroll: in an 800px list, y below 100 scrolls up by 16px
        // and y above 700 scrolls down by 16px.
        if (aY < getHeight() / 8) {
            scrollListBy(-EDGE_SCROLL);
        } else if (aY > getHeight() * 7 / 8) {
            scrollListBy(EDGE_SCROLL);
        }
    }
}
