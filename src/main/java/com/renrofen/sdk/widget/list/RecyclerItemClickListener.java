/*
 * Turns single taps on a RecyclerView into item clicks. The GestureDetector reports true only for
 * the event that completes a single tap, and onInterceptTouchEvent then passes the child under the
 * touch point and its position to the ItemClickCallback.
 */
package com.renrofen.sdk.widget.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    public interface ItemClickCallback {
        void onItemClick(View view, int position);
    }

    public interface OnItemClickListener extends ItemClickCallback {
    }

    private static final String LOG_TAG = "b";
    GestureDetector gestureDetector;
    private ItemClickCallback listener;

    public RecyclerItemClickListener(Context context, final ItemClickCallback listener) {
        this.listener = listener;
        // onSingleTapUp returning true is what makes gestureDetector.onTouchEvent return true for
        // the tap-up event.
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Log.d(LOG_TAG, "onSingleTapUp");
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        // Because of the short-circuit order, the detector is only fed events that land on a child
        // while a listener is set.
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
            Log.d(LOG_TAG, "onItemClick");
            listener.onItemClick(child, view.getChildPosition(child));
            // Returning true intercepts the gesture, so the RecyclerView does not also handle this
            // tap.
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }
}
