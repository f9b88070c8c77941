/*
 * Sliding pane whose touch handling can be switched off: while locked, both interception and touch
 * handling report false, so drags neither open nor close the pane and touches go on to the
 * children.
 */
package com.renrofen.sdk.widget;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The tablet's drawer: a pane that stays partly visible and slides open over the content. While
 * locked it ignores the user's drags.
 */
public class MiniDrawerLayout extends SlidingPaneLayout {

    private boolean locked;

    public MiniDrawerLayout(Context context) {
        super(context);
    }

    public MiniDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so while locked the parent is not even consulted and sees no part
        // of the gesture.
        return !locked && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !locked && super.onTouchEvent(ev);
    }
}
