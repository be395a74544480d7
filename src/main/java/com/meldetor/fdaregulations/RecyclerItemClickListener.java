/*
 * Turns raw touches on a RecyclerView into per-row tap and long-press callbacks. Every intercepted
 * touch goes through a GestureDetector. A completed single tap is reported as a click on the row
 * under the finger, and a long press is reported from the detector's own callback. The
 * RecyclerView keeps handling scrolling itself.
 */
package com.meldetor.fdaregulations;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
    // This class is needed to make the card view clickable

    private final OnItemClickListener listener;


    /**
     * This detector decides when a sequence of touches counts as a tap or a long press.
     */
    private final GestureDetector gestureDetector;
    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        this.listener = listener;

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true here makes gestureDetector.onTouchEvent report true on the
                // finger-up event that finishes a single tap.
                return true;
            }
            @Override
            public void onLongPress(MotionEvent e) {
                // The long press looks up the row under its own coordinates, so pressing empty
                // space gives null and no callback.
                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (childView != null && listener != null) {
                    listener.onItemLongClick(childView, recyclerView.getChildAdapterPosition(childView));
                }
            }
        });
    }
    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View childView = view.findChildViewUnder(e.getX(), e.getY());
        // Short-circuit order means the detector only sees events that land on a row while a
        // listener exists.
        if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(childView, view.getChildAdapterPosition(childView));
        }
        // Returning false leaves the event to the RecyclerView, so scrolling and flinging still
        // work.
        return false;
    }
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
