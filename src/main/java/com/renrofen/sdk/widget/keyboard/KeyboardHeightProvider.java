/*
 * Measures the soft keyboard's height by hosting a zero-width popup over the activity's content
 * view and reading the popup's visible display frame on every global layout. Lifecycle callbacks
 * show the popup on resume and dismiss it on pause. Each layout pass computes the screen height
 * plus the top cutout height, minus the frame's bottom edge. That result updates the open or
 * closed state in the shared KeyboardState on every pass. When the height differs from the
 * previous pass, it is also logged and published again.
 */
package com.renrofen.sdk.widget.keyboard;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.textme3.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class KeyboardHeightProvider extends PopupWindow implements LifecycleObserver {

    public static final Companion Companion = new Companion();

    private static final String TAG = "KeyboardHeightProvider";

    private final Activity activity;
    private final View popupLayout;
    private final View parentView;
    /**
     * Height measured on the previous layout pass. It starts at -1, so the first pass dispatches
     * unless it also measures -1.
     */
    private int lastHeight;


    public KeyboardHeightProvider(@NotNull Activity activity) {
        super((Context)activity);
        this.activity = activity;
        lastHeight = -1;
        setContentView(View.inflate((Context)this.activity, R.layout.popupwindow, null));
        View contentView = this.getContentView();
        View findViewById = contentView.findViewById(R.id.popuplayout);
        this.popupLayout = findViewById;
        this.setSoftInputMode(21);
        this.setInputMethodMode(1);
        // Zero width keeps the popup from covering any of the activity's content.
        this.setWidth(0);
        this.setHeight(-1);
        View content = this.activity.findViewById(android.R.id.content);
        this.parentView = content;
        // Every layout of the popup's view tree recomputes the height, so the value follows
        // keyboard changes without polling.
        this.popupLayout.getViewTreeObserver().addOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public final void onGlobalLayout() {
                        KeyboardHeightProvider.this.updateKeyboardHeight();
                    }
                });

    }

    /**
     * Compute the orientation of the device
     *
     * @return int the orientation
     */
    private int getOrientation() {
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        return configuration.orientation;
    }

    /**
     * Sum of the heights of the display cutouts touching the top of the screen
     */
    private int getCutoutHeight() {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        int cutoutHeight = 0;
        // Display cutout insets exist only from API 28, so older devices always contribute 0.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowInsets windowInsets = decorView != null ? decorView.getRootWindowInsets() : null;
            if (windowInsets != null) {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                List<Rect> boundingRects = displayCutout != null ? displayCutout.getBoundingRects() : null;
                if (!(boundingRects == null || boundingRects.isEmpty())) {
                    for (Rect rect : boundingRects) {
                        // Only rectangles that start at the top edge count. A notch with top 0 and
                        // bottom 90 adds 90, while a cutout lower on the screen adds nothing.
                        if (rect.top == 0) {
                            cutoutHeight += rect.bottom - rect.top;
                        }
                    }
                }
            }
        }
        return cutoutHeight;
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void start() {
        // Showing needs the content view attached to a window with a token. If there is none yet,
        // the call is skipped and the popup appears only on a later resume.
        if (!isShowing() && this.parentView.getWindowToken() != null) {
            showAtLocation(this.parentView, 0, 0, 0);
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public final void close() {
        // On API 19 and up, the popup is dismissed only while its layout is attached to a window.
        // Older versions dismiss unconditionally.
        if (Build.VERSION.SDK_INT >= 19) {
            boolean z = true;
            if (!popupLayout.isAttachedToWindow()) {
                z = false;
            }
            if (z) {
                dismiss();
                return;
            }
            return;
        }
        dismiss();
    }

    /**
     * Update keyboard height
     */

    private void updateKeyboardHeight() {
        int orientation = getOrientation();
        Point size = new Point();
        WindowManager windowManager = this.activity.getWindowManager();
        Display defaultDisplay = windowManager.getDefaultDisplay();
        defaultDisplay.getSize(size);
        int screenHeight = size.y;
        Rect rect = new Rect();
        this.popupLayout.getWindowVisibleDisplayFrame(rect);
        int i = rect.bottom;
        // Example: a 1920-pixel screen, an 80-pixel top cutout and a frame bottom of 2000 give 0.
        // When the keyboard pulls the frame bottom up to 1200, the height becomes 800.
        int keyboardHeight = (screenHeight + getCutoutHeight()) - i;
        // State is refreshed on every pass, before the change check, so KeyboardState is written
        // even when the height is unchanged.
        updateKeyboardState(keyboardHeight);
        if (keyboardHeight != this.lastHeight) {
            dispatchHeight(keyboardHeight, orientation);
        }
        lastHeight = keyboardHeight;
    }

    /**
     * Publishes the height to heightLiveData a second time. This is the only path that publishes 0
     * or a negative value, so observers learn when the keyboard closes.
     */
    private void dispatchHeight(int height, int orientation) {
        logDebug("Height: " + height + ", Orientation: " + orientation + ", State: " + KeyboardState.INSTANCE.getCurrentState(),
                new Object[0]);
        KeyboardState.INSTANCE.getHeightLiveData().setValue(height);
        KeyboardState.INSTANCE.setKeyboardHeight(orientation);
    }

    private void updateKeyboardState(int height) {
        // A height of zero or below marks the state closed and leaves heightLiveData alone. Only a
        // positive height is published and marks the state open.
        if (height <= 0) {
            KeyboardState.INSTANCE.setState(KeyboardState.State.CLOSED);
        }
        if (height > 0) {
            KeyboardState.INSTANCE.getHeightLiveData().setValue(height);
            KeyboardState.INSTANCE.setState(KeyboardState.State.OPEN);
        }

    }

    /**
     * Forwards to the debug logger when the logging SDK is enabled, measuring the call
     */
    public static void logDebug(String message, Object[] args) {
        Logger.d("Logger|SafeDK: Call> Lcom/c/a/f;->a(Ljava/lang/String;[Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("com.orhanobut.logger")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.orhanobut.logger", "Lcom/c/a/f;->a(Ljava/lang/String;[Ljava/lang/Object;)V");
        com.orhanobut.logger.Logger.d(message, args);
        instance.stopMeasure("Lcom/c/a/f;->a(Ljava/lang/String;[Ljava/lang/Object;)V");
    }


    /**
     * Empty holder with a private constructor; its only instance is the static Companion field.
     */
    public static final class Companion {

        private Companion() {
        }

    }

}
