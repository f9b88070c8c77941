/*
 * Extends the Maps SDK MapView only to change how touches are routed. The map still handles every
 * gesture itself. From the first finger down until the gesture ends or is cancelled, the ancestors
 * are asked not to intercept the touch.
 */
package com.renrofen.textme3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.gms.maps.MapView;

/**
 * Map view that keeps its gestures: while a finger is on the map the scrolling parents don't
 * take the touch away, so the map pans instead of the page.
 */
public class CustomMapView extends MapView {

    public CustomMapView(Context context) {
        super(context);
    }

    public CustomMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing on CANCEL as well as UP matters: without it, a gesture the system took
                // away would leave the scrolling parents unable to intercept again.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        // Every event still reaches the map, so the map's own gesture handling is unchanged.
        return super.dispatchTouchEvent(ev);
    }
}
