/*
 * Adds nothing to FrameLayout beyond the three standard constructors, so it lays out its children
 * as a plain frame. The nested enum lists the five panel positions, DRAGGING among them.
 */
package com.renrofen.textme3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The chat screen's container whose panel slides up over the conversation (camera, media).
 */
public class SlidingUpPanelLayout extends FrameLayout {

    /** Where the sliding panel is: the name the panel listeners receive it under. */
    public enum c {
        EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING
    }

    public SlidingUpPanelLayout(Context context) {
        super(context);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
