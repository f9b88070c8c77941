package com.dralatec.traceback.events;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

final class OverlayAttachTask implements Runnable {
    private ViewGroup container;
    private TouchOverlay owner;
    private RelativeLayout overlay;
    private View.OnLayoutChangeListener listener;

    OverlayAttachTask(TouchOverlay instance, ViewGroup root,
            RelativeLayout overlay, View.OnLayoutChangeListener listener) {
        this.owner = instance;
        this.container = root;
        this.overlay = overlay;
        this.listener = listener;
    }

    @Override
    public void run() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        if (overlay != null) {
            container.addView(overlay, params);
        }
        container.removeOnLayoutChangeListener(listener);
        container.addOnLayoutChangeListener(listener);
    }
}
