/*
 * Keeps both listeners and forwards every click to both in a fixed order; neither listener is
 * checked for null.
 */
package com.dralatec.traceback.events;

import android.view.View;

/** Runs the library's click listener, then the one the view had. */
final class ClickListenerWrapper implements View.OnClickListener {
    private final View.OnClickListener original;
    private final View.OnClickListener added;

    ClickListenerWrapper(View.OnClickListener original, View.OnClickListener added) {
        this.original = original;
        this.added = added;
    }

    @Override
    public void onClick(View view) {
        // If the library's listener throws, the view's own listener is never reached for that
        // click.
        added.onClick(view);
        original.onClick(view);
    }
}
