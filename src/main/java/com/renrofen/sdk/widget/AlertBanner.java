/*
 * Stores a content view and an optional pending intent set by the callers. show then displays the
 * view as a long custom toast across the top of the screen, with a click listener that sends the
 * intent. The view must be set before show.
 */
package com.renrofen.sdk.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * An in-app banner shown briefly at the top of the screen (a new message while the app is open).
 * A click on it sends its pending intent.
 */
public class AlertBanner {

    private final Context context;
    private View contentView;
    private PendingIntent clickIntent;

    public AlertBanner(Context context) {
        this.context = context;
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public void setClickIntent(PendingIntent clickIntent) {
        this.clickIntent = clickIntent;
    }

    public void show() {
        // With no view there is nothing to display, so show returns without creating a toast.
        if (contentView == null) {
            return;
        }
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so a setClickIntent call after show still
                // changes what a click sends. A canceled intent is ignored.
                if (clickIntent != null) {
                    try {
                        clickIntent.send();
                    } catch (PendingIntent.CanceledException ignored) {
                    }
                }
            }
        });
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(contentView);
        // The long duration is the only one used, and the toast is not kept, so the banner can't
        // be dismissed early from here.
        toast.setDuration(Toast.LENGTH_LONG);
        // TOP together with FILL_HORIZONTAL stretches the banner across the full width at the top
        // edge, with no offset.
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.show();
    }
}
