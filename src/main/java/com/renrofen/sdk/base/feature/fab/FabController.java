/*
 * Drives one floating action button held by a process-wide singleton. getInstance stores the
 * current activity and view id, initialize finds the button and wires its click to post an
 * EmptyMarker on the notify bus, and applyState matches its visibility, colors and icon to a
 * FabConfiguration. Each call that touches the button or the bus goes through a wrapper that logs
 * the call and returns early when DexBridge reports that library disabled. Otherwise the wrapper
 * brackets the real call with StartTimeStats start and stop measures. initialize must run before
 * applyState, which does nothing while the button is still null.
 */
package com.renrofen.sdk.base.feature.fab;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.config.FabConfiguration;
import com.renrofen.sdk.wrapper.EmptyMarker;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;

public class FabController {

    private static final String TAG = "a";

    /**
     * Null until initialize finds the view; applyState checks it and returns early while it is
     * null.
     */
    FloatingActionButton fab;
    private Activity activity;
    private Context context;
    /**
     * Set at the very start of initialize, so it is true even when the lookup below throws.
     */
    private boolean initialized = false;
    private int resId;
    /**
     * Shared by every caller; getInstance overwrites activity, context and resId on each call, so
     * the most recent caller's values are the ones used.
     */
    private static FabController instance;
    /**
     * Replaced or set to null on each applyState call that changes visibility.
     */
    private Animation animation;

    /**
     * Returns the singleton instance, refreshed with the given activity and view id.
     */
    public static FabController getInstance(Activity activity, int resId) {
        if (instance == null) {
            instance = new FabController();
        }

        // Property refresh
        instance.activity = activity;
        // The activity doubles as the Context that applyState uses to load the scale animations.
        instance.context = activity;
        instance.resId = resId;

        return instance;
    }

    public void initialize(View rootView) {

        // When rootView is given, the id is looked up only inside it and the activity is not
        // consulted, even if that lookup fails.
        this.initialized = true;

        if(rootView != null) {
            this.fab = (FloatingActionButton) rootView.findViewById(resId);
        } else if(activity != null && activity.findViewById(resId) != null) {
            this.fab = (FloatingActionButton) activity.findViewById(resId);
        }

        if (fab == null) {
            throw new RuntimeException("unable to initialize Floating Action Button");
        }

        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bus is fetched from TextMeUp at click time, and each click posts a new
                // EmptyMarker instance.
                safePost(TextMeUp.getNotifyBus(), new EmptyMarker());
            }

            // Posts through SafeDK instrumentation; skipped when the SDK is disabled.
            private void safePost(com.squareup.otto.Bus bus, Object event) {
                // The log line is written before the enabled check, so skipped calls are logged
                // too.
                Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
                if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
                    return;
                }
                StartTimeStats stats = StartTimeStats.getInstance();
                stats.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
                // Otto's Bus.post delivers to subscribers on the calling thread, so the measure
                // spans their handling as well.
                bus.post(event);
                stats.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
            }
        };

        // When the button library is reported disabled, no listener is attached and clicks do
        // nothing.
        safeSetOnClickListener(fab, onClickListener);
    }

    public void applyState(final FabConfiguration config) {

        // A null config, or a button that initialize has not found, leaves everything untouched.
        if (fab == null || config == null) return;

        // Acts only when wanted and current visibility differ, e.g. config visible with the button
        // GONE, or config hidden with the button VISIBLE. An INVISIBLE button under a hidden
        // config is left as it is. With the library disabled, safeGetVisibility returns 0, the
        // value of View.VISIBLE, so a visible config counts as already met.
        if ((config.isVisible() && safeGetVisibility(fab) != View.VISIBLE) || (!config.isVisible() && safeGetVisibility(fab) == View.VISIBLE)) {

            // The animation is loaded from resources on each change; without the animation flag it
            // becomes null and the visibility is set at once below.
            if (config.isVisible() && config.isUseVisibilityAnimation()) {
                animation = AnimationUtils.loadAnimation(context, R.anim.fab_scale_up);
            } else if (!config.isVisible() && config.isUseVisibilityAnimation()) {
                animation = AnimationUtils.loadAnimation(context, R.anim.fab_scale_down);
            } else {
                animation = null;
            }

            if (animation != null) {
                // The listener captures this call's config, so it applies the visibility that this
                // call asked for.
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Showing sets VISIBLE as the animation starts so the scale-up can be
                        // seen; hiding sets GONE only when it ends so the scale-down plays on a
                        // visible button.
                        if (config.isVisible()) safeSetVisibility(fab, View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (!config.isVisible()) safeSetVisibility(fab, View.GONE);
                    }

                    // Sets visibility through SafeDK instrumentation; skipped when the SDK is disabled.
                    private void safeSetVisibility(FloatingActionButton button, int visibility) {
                        Logger.d("BaseFloatingActionButton|SafeDK: Call> Lcom/getbase/floatingactionbutton/FloatingActionButton;->setVisibility(I)V");
                        if (!DexBridge.isSDKEnabled("com.getbase.floatingactionbutton")) {
                            return;
                        }
                        StartTimeStats stats = StartTimeStats.getInstance();
                        stats.startMeasure("com.getbase.floatingactionbutton",
                                "Lcom/getbase/floatingactionbutton/FloatingActionButton;->setVisibility(I)V");
                        button.setVisibility(visibility);
                        stats.stopMeasure("Lcom/getbase/floatingactionbutton/FloatingActionButton;->setVisibility(I)V");
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                // With the library disabled the animation never starts, so neither callback runs
                // and the visibility stays unchanged.
                safeStartAnimation(fab, animation);

            } else if (config.isVisible()) {
                safeSetVisibility(fab, View.VISIBLE);
            } else {
                safeSetVisibility(fab, View.GONE);
            }

        }


        // A direct color value takes priority over a color resource id; zero means unset, so with
        // both zero the button keeps its current normal color.
        if (config.getColorId() != 0) {
            safeSetColorNormal(fab, config.getColorId());
        } else if (config.getColorResId() != 0) {
            safeSetColorNormalResId(fab, config.getColorResId());
        }

        // The pressed color follows the same priority and zero rule as the normal color.
        if (config.getColorPressedId() != 0) {
            safeSetColorPressed(fab, config.getColorPressedId());
        } else if (config.getColorPressedResId() != 0) {
            safeSetColorPressedResId(fab, config.getColorPressedResId());
        }

        // A config whose icon is ic_add_white_24dp sets no icon, so the button keeps whatever icon
        // it already has.
        if (config.getIconResId() != R.drawable.ic_add_white_24dp) {
            safeSetIcon(fab, config.getIconResId());
        }
    }

    // The following wrappers call through SafeDK instrumentation and do nothing
    // (or return 0) when the SDK is disabled.

    public static int safeGetVisibility(FloatingActionButton button) {
        Logger.d("BaseFloatingActionButton|SafeDK: Call> Lcom/getbase/floatingactionbutton/FloatingActionButton;->getVisibility()I");
        if (!DexBridge.isSDKEnabled("com.getbase.floatingactionbutton")) {
            // Zero is View.VISIBLE, so callers see a disabled library as a visible button.
            return 0;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.getbase.floatingactionbutton",
                "Lcom/getbase/floatingactionbutton/FloatingActionButton;->getVisibility()I");
        int visibility = button.getVisibility();
        stats.stopMeasure("Lcom/getbase/floatingactionbutton/FloatingActionButton;->getVisibility()I");
        return visibility;
    }

    public static void safeSetColorNormalResId(FloatingActionButton button, int resId) {
        Logger.d("BaseFloatingActionButton|SafeDK: Call> Lcom/getbase/floatingactionbutton/FloatingActionButton;->setColorNormalResId(I)V");
        if (!DexBridge.isSDKEnabled("com.getbase.floatingactionbutton")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.getbase.floatingactionbutton",
                "Lcom/getbase/floatingactionbutton/FloatingActionButton;->setColorNormalResId(I)V");
        // The library turns the resource id into a color, unlike setColorNormal, which takes the
        // color value itself.
        button.setColorNormalResId(resId);
        stats.stopMeasure("Lcom/getbase/floatingactionbutton/FloatingActionButton;->setColorNormalResId(I)V");
    }

    public static void safeSetColorNormal(FloatingActionButton button, int color) {
        Logger.d("BaseFloatingActionButton|SafeDK: Call> Lcom/getbase/floatingactionbutton/FloatingActionButton;->setColorNormal(I)V");
        if (!DexBridge.isSDKEnabled("com.getbase.floatingactionbutton")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.getbase.floatingactionbutton",
                "Lcom/getbase/floatingactionbutton/FloatingActionButton;->setColorNormal(I)V");
        button.setColorNormal(color);
        stats.stopMeasure("Lcom/getbase/floatingactionbutton/FloatingActionButton;->setColorNormal(I)V");
    }

    public static void safeSetColorPressedResId(FloatingActionButton button, int resId) {
        Logger.d("BaseFloatingActionButton|SafeDK: Call> Lcom/getbase/floatingactionbutton/FloatingActionButton;->setColorPressedResId(I)V");
        if (!DexBridge.isSDKEnabled("com.getbase.floatingactionbutton")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.getbase.floatingactionbutton",
                "Lcom/getbase/floatingactionbutton/FloatingActionButton;->setColorPressedResId(I)V");
        // Takes a resource id like setColorNormalResId; setColorPressed below takes a color value.
        button.setColorPressedResId(resId);
        stats.stopMeasure("Lcom/getbase/floatingactionbutton/FloatingActionButton;->setColorPressedResId(I)V");
    }

    public static void safeSetColorPressed(FloatingActionButton button, int color) {
        Logger.d("BaseFloatingActionButton|SafeDK: Call> Lcom/getbase/floatingactionbutton/FloatingActionButton;->setColorPressed(I)V");
        if (!DexBridge.isSDKEnabled("com.getbase.floatingactionbutton")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.getbase.floatingactionbutton",
                "Lcom/getbase/floatingactionbutton/FloatingActionButton;->setColorPressed(I)V");
        button.setColorPressed(color);
        stats.stopMeasure("Lcom/getbase/floatingactionbutton/FloatingActionButton;->setColorPressed(I)V");
    }

    public static void safeSetIcon(FloatingActionButton button, int iconResId) {
        Logger.d("BaseFloatingActionButton|SafeDK: Call> Lcom/getbase/floatingactionbutton/FloatingActionButton;->setIcon(I)V");
        if (!DexBridge.isSDKEnabled("com.getbase.floatingactionbutton")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.getbase.floatingactionbutton",
                "Lcom/getbase/floatingactionbutton/FloatingActionButton;->setIcon(I)V");
        button.setIcon(iconResId);
        stats.stopMeasure("Lcom/getbase/floatingactionbutton/FloatingActionButton;->setIcon(I)V");
    }

    public static void safeSetOnClickListener(FloatingActionButton button, View.OnClickListener listener) {
        Logger.d("BaseFloatingActionButton|SafeDK: Call> Lcom/getbase/floatingactionbutton/FloatingActionButton;->setOnClickListener(Landroid/view/View$OnClickListener;)V");
        if (!DexBridge.isSDKEnabled("com.getbase.floatingactionbutton")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.getbase.floatingactionbutton",
                "Lcom/getbase/floatingactionbutton/FloatingActionButton;->setOnClickListener(Landroid/view/View$OnClickListener;)V");
        // Replaces any listener already set on the button, so calling initialize again leaves one
        // listener, not two.
        button.setOnClickListener(listener);
        stats.stopMeasure("Lcom/getbase/floatingactionbutton/FloatingActionButton;->setOnClickListener(Landroid/view/View$OnClickListener;)V");
    }

    public static void safeSetVisibility(FloatingActionButton button, int visibility) {
        Logger.d("BaseFloatingActionButton|SafeDK: Call> Lcom/getbase/floatingactionbutton/FloatingActionButton;->setVisibility(I)V");
        if (!DexBridge.isSDKEnabled("com.getbase.floatingactionbutton")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.getbase.floatingactionbutton",
                "Lcom/getbase/floatingactionbutton/FloatingActionButton;->setVisibility(I)V");
        // This static form is used by applyState when no animation runs; the animation listener
        // uses its own private copy.
        button.setVisibility(visibility);
        stats.stopMeasure("Lcom/getbase/floatingactionbutton/FloatingActionButton;->setVisibility(I)V");
    }

    public static void safeStartAnimation(FloatingActionButton button, Animation animation) {
        Logger.d("BaseFloatingActionButton|SafeDK: Call> Lcom/getbase/floatingactionbutton/FloatingActionButton;->startAnimation(Landroid/view/animation/Animation;)V");
        if (!DexBridge.isSDKEnabled("com.getbase.floatingactionbutton")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.getbase.floatingactionbutton",
                "Lcom/getbase/floatingactionbutton/FloatingActionButton;->startAnimation(Landroid/view/animation/Animation;)V");
        // Starting an animation on the view triggers the listener callbacks that applyState
        // attached beforehand.
        button.startAnimation(animation);
        stats.stopMeasure("Lcom/getbase/floatingactionbutton/FloatingActionButton;->startAnimation(Landroid/view/animation/Animation;)V");
    }

}
