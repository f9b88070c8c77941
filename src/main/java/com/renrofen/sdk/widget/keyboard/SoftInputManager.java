/*
 * Detects the soft keyboard for one attached view. It compares the visible display frame's bottom
 * edge with a baseline recorded on the first layout in each orientation. Most state is static: the
 * singleton, the listener, the attached view, the per-orientation heights, the open flag and the
 * mode. The baselines are fields of the instance whose attachTo built the listener. Open and close
 * detection runs only while setSoftInputMode has chosen PANE or RESIZE; setting a mode also posts
 * its window flags on the Otto bus. The other methods hide or toggle the keyboard through the
 * InputMethodManager.
 */
package com.renrofen.sdk.widget.keyboard;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.config.ActivityRequest;
import com.renrofen.sdk.util.device.DeviceHelper;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.model.NumberHolder;

public class SoftInputManager {

    private static final String TAG = "a";

    /**
     * Created on the first getInstance call; later calls return that same object.
     */
    private static SoftInputManager instance;

    private static ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /** The view the listener was built for and registered on. */
    private static View attachedView;

    /**
     * Heights from the last detected opening in each orientation. They stay 0 until a frame bottom
     * differs from its baseline, and closing the keyboard does not reset them.
     */
    private static int portraitKeyboardHeight = 0;

    private static int landscapeKeyboardHeight = 0;

    /**
     * Also affects the baseline: if the keyboard is already open when an orientation is first
     * measured, the screen height is used instead of the frame bottom.
     */
    private static boolean keyboardOpen = false;
    public MutableLiveData<Integer> keyboardHeight = new MutableLiveData<>();
    private static SoftInputMode softInputMode = SoftInputMode.UNSPECIFIED;
    /**
     * Baseline frame bottoms per orientation. 0 means not yet recorded; once set, they keep their
     * value for this instance.
     */
    private int portraitBottom = 0, landscapeBottom = 0;
    private boolean keyboardFlag = false;

    protected SoftInputManager() {

    }

    public static SoftInputManager getInstance() {
        if (instance == null) {
            instance = new SoftInputManager();
        }
        return instance;
    }

    /**
     * Attach this manager to an activity
     *
     * @param view
     * @return
     */
    public SoftInputManager attachTo(final View view) {

        // A listener built for another view leaves it, so a fresh one measures this view
        if (layoutListener != null && attachedView != view) {
            detach(attachedView);
        }
        attachedView = view;

        // If should attach
        if (layoutListener == null) {

            // The listener captures this call's view and this instance's baseline fields. It
            // always measures the view it was built for, even if attachTo later runs on another
            // instance.
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {

                    Rect r = new Rect();
                    view.getWindowVisibleDisplayFrame(r);

                    // Orientation is checked on every layout, so a rotation switches to the other
                    // pair of baseline and height.
                    if (DeviceHelper.ScreenMetrics.Orientation.isPortrait(view.getContext())) {

                        // The first portrait layout only records the baseline and detects nothing.
                        if (portraitBottom == 0) {
                            if (keyboardOpen) {
                                portraitBottom = DeviceHelper.ScreenMetrics.getScreenHeight();
                            } else {
                                portraitBottom = r.bottom;
                            }
                        } else {
                            // In UNSPECIFIED or NOTHING mode the baseline is kept, but no open or
                            // close is detected.
                            if (softInputMode.equals(SoftInputMode.PANE) || softInputMode.equals(SoftInputMode.RESIZE)) {
                                if (portraitKeyboardHeight == 0 && portraitBottom != r.bottom) {
                                    Log.d(TAG, "Keyboard opened");

                                    // Open the keyboard
                                    keyboardOpen = true;
                                    // Height is the baseline minus the current bottom. For
                                    // example, a baseline of 1800 and a frame bottom of 1000 give
                                    // 800.
                                    portraitKeyboardHeight = portraitBottom - r.bottom;
                                } else if (portraitKeyboardHeight != 0 && (portraitBottom != r.bottom)) {
                                    Log.d(TAG, "Keyboard opened");

                                    // Open the keyboard
                                    keyboardOpen = true;
                                    portraitKeyboardHeight = portraitBottom - r.bottom;
                                } else if (portraitBottom == r.bottom) {
                                    keyboardOpen = false;
                                    Log.d(TAG, "Keyboard closed");
                                }
                            }
                        }
                    } else {
                        // Landscape mirrors the portrait branch, using its own baseline and
                        // height.
                        if (landscapeBottom == 0) {
                            if (keyboardOpen) {
                                landscapeBottom = DeviceHelper.ScreenMetrics.getScreenHeight();
                            } else {
                                landscapeBottom = r.bottom;
                            }
                        } else {
                            if (softInputMode.equals(SoftInputMode.PANE) || softInputMode.equals(SoftInputMode.RESIZE)) {
                                if (landscapeKeyboardHeight == 0 && landscapeBottom != r.bottom) {
                                    Log.d(TAG, "Keyboard opened");

                                    // Open the keyboard
                                    keyboardOpen = true;
                                    landscapeKeyboardHeight = landscapeBottom - r.bottom;
                                } else if (landscapeKeyboardHeight != 0 && (landscapeBottom != r.bottom)) {
                                    Log.d(TAG, "Keyboard opened");

                                    // Open the keyboard
                                    keyboardOpen = true;
                                    landscapeKeyboardHeight = landscapeBottom - r.bottom;
                                } else if (landscapeBottom == r.bottom) {
                                    Log.d(TAG, "Keyboard closed");
                                    keyboardOpen = false;
                                }
                            }
                        }
                    }
                }
            };
        }

        // Each call registers the listener again, so attaching the same view twice runs the listener twice
        // per layout.
        addLayoutListener(view, layoutListener);

        return this;
    }


    /**
     * Detach this manager from the activity view
     *
     * @param view
     * @return
     */
    public SoftInputManager detach(final View view) {
        // A null view returns null instead of this and leaves the listener and attached view
        // untouched.
        if (null == view) {
            return null;
        }
        // Uses the removal method added in API 16 where available, and the older name before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        } else {
            view.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        // Clearing the static listener makes the next attachTo build a new one that captures its
        // own view.
        layoutListener = null;
        attachedView = null;
        return this;
    }

    /**
     * Set the software input mode for the application
     *
     * @param mode
     */

    public static void setSoftInputMode(SoftInputMode mode) {
        Log.d(TAG, "setSoftInputMode -> " + mode);
        // The mode is stored statically, so it governs the listener of whichever view is attached.
        softInputMode = mode;
        // Send a request
        postOnBus(TextMeUp.getBus(), new NumberHolder(toSoftInputFlags(mode)));
    }

    /**
     * Hide the keyboard of the request's activity when the request asks for it
     *
     * @param request
     */
    public void onKeyboardEvent(ActivityRequest request) {
        // Only requests with the flag set hide the keyboard; all others are ignored.
        if (request.isFlag()) {
            hideKeyboard(request.getActivity());
        }
    }

    /**
     * Hide the current activity, window or container soft input
     *
     * @return
     */
    public boolean hideKeyboard(Activity activity) {

        if (null == activity) {
            return false;
        }

        // The content view's root supplies the window token. The method returns whatever
        // hideSoftInputFromWindow reports.
        View rootView = activity.findViewById(android.R.id.content).getRootView();
        if (null != rootView) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            return inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
        return false;
    }

    /**
     * Toggle the soft input methode
     *
     * @param context
     */
    static public void toggleKeyboard(Context context) {
        // A null context is ignored. Otherwise the toggle runs with no further checks.
        if (null != context) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }

    }

    private void addLayoutListener(final View view, final ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver()
                .addOnGlobalLayoutListener(listener);
    }

    /**
     * Maps a mode to the matching WindowManager adjust flag. UNSPECIFIED has no case and yields 0.
     */
    private static int toSoftInputFlags(SoftInputMode mode) {
        int flags = 0;

        switch (mode) {
            case PANE:
                flags = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
                break;
            case RESIZE:
                flags = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
                break;
            case NOTHING:
                flags = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        }

        return flags;
    }

    /**
     * Posts the event on the bus when the bus SDK is enabled, measuring the call
     */
    public static void postOnBus(com.squareup.otto.Bus bus, Object event) {
        // The call-trace line is logged even when DexBridge reports the Otto package disabled. In
        // that case the method returns without posting the event.
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        // Start and stop measurements wrap only the post itself.
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        bus.post(event);
        instance.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }

    /**
     * Software input modes
     */
    public enum SoftInputMode {
        UNSPECIFIED,
        PANE,
        RESIZE,
        NOTHING
    }
}
