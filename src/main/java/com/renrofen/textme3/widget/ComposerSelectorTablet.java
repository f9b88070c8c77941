/*
 * Tablet variant of the composer selector. It inflates the tablet layout before the base class's
 * own inflation and supplies the AnimatorSet the base uses for each mode switch. This class adds
 * no animations to the keyboard, sticker, camera or library sets. It only attaches listeners that
 * change the soft-input mode and clear input focus at start, update the layout in landscape when
 * the layout is adjustable, and report the new mode to the base class at the end. Only the
 * unfocused set can play a move animation.
 */
package com.renrofen.textme3.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.renrofen.sdk.util.device.ScreenUtils;
import com.renrofen.sdk.widget.keyboard.KeyboardUtils;
import com.renrofen.textme3.R;

public class ComposerSelectorTablet extends AbstractComposerSelector {

    private static final String TAG =  ComposerSelectorTablet.class.getName();

    public ComposerSelectorTablet(Context context) {
        super(context);
    }

    public ComposerSelectorTablet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComposerSelectorTablet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateLayout(Context context) {
        inflate(context, R.layout.layout_composer_selector_tablet, this);
        // super runs after the tablet layout is attached, so anything it does with child views
        // sees this layout's children.
        super.inflateLayout(context);
    }

    @Override
    protected AnimatorSet getKeyboardModeAnimation(final Mode mode) {
        Log.d(TAG, "getKeyBoardModeAnimation");

        AnimatorSet keyboardModeAnimatorSet = new AnimatorSet();

        keyboardModeAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // RESIZE is set only when mode is UNFOCUSED. For other modes the soft-input mode
                // stays as it was.
                if (mode.equals(Mode.UNFOCUSED)) {
                    KeyboardUtils.setSoftInputMode(KeyboardUtils.SoftInputMode.RESIZE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The base class is told the keyboard mode is shown before the thumbnail or layout
                // work below.
                onKeyboardModeShown(mode);

                // A waiting thumbnail wins over the layout update. The placeholder is hidden, the
                // thumbnail shown and set, and pendingThumbnail is cleared so it is applied only
                // once.
                if (pendingThumbnail != null) {
                    placeholderView.setVisibility(GONE);
                    thumbnailView.setVisibility(View.VISIBLE);

                    setThumbnail(pendingThumbnail);
                    pendingThumbnail = null;
                } else if (isLayoutAdjustable()) {
                    // In portrait the layout is left as it is.
                    if (ScreenUtils.Screen.DeviceOrientation.isLandscape(getContext())) {
                        updateLayout(ScreenUtils.Screen.DeviceOrientation.LANDSCAPE);
                    }
                }
            }
        });

        return keyboardModeAnimatorSet;
    }

    @Override
    protected AnimatorSet getStickerModeAnimation(final Mode mode) {
        Log.d(TAG, "getStickerModeAnimation");
        AnimatorSet stickerSetModeAnimation = new AnimatorSet();
        stickerSetModeAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                Log.d(TAG, "onAnimationStart");

                if (mode.equals(Mode.KEYBOARD)) {
                    // Leaving KEYBOARD switches the soft-input mode to NOTHING, the reverse of the
                    // RESIZE set when entering the keyboard from UNFOCUSED.
                    KeyboardUtils.setSoftInputMode(KeyboardUtils.SoftInputMode.NOTHING);
                }

                // Focus is cleared at the start so the input view no longer holds focus while the
                // sticker panel comes in.
                clearViewFocus();

                if (isLayoutAdjustable()) {
                    if (ScreenUtils.Screen.DeviceOrientation.isLandscape(getContext())) {
                        updateLayout(ScreenUtils.Screen.DeviceOrientation.LANDSCAPE);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The base class learns of the STICKER mode only when the set ends. mode is passed
                // first, the target second.
                onModeChanged(mode, Mode.STICKER);
            }
        });
        return stickerSetModeAnimation;
    }

    @Override
    protected AnimatorSet getCameraModeAnimation(final Mode mode) {
        Log.d(TAG, "getCameraModeAnimation");
        AnimatorSet cameraModeAnimator = new AnimatorSet();
        cameraModeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (mode.equals(Mode.KEYBOARD)) {
                    KeyboardUtils.setSoftInputMode(KeyboardUtils.SoftInputMode.NOTHING);
                }

                // The camera switch clears focus and adjusts the landscape layout just as the
                // sticker switch does.
                clearViewFocus();

                if (isLayoutAdjustable()) {
                    if (ScreenUtils.Screen.DeviceOrientation.isLandscape(getContext())) {
                        updateLayout(ScreenUtils.Screen.DeviceOrientation.LANDSCAPE);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // CAMERA is reported only at the end of the set.
                onModeChanged(mode, Mode.CAMERA);
            }
        });
        return cameraModeAnimator;
    }

    @Override
    protected AnimatorSet getLibraryModeAnimation(final Mode mode) {
        Log.d(TAG, "getLibraryModeAnimation");
        // Despite its variable name, this is the set for switching to LIBRARY.
        AnimatorSet cameraModeAnimator = new AnimatorSet();
        cameraModeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                if (mode.equals(Mode.KEYBOARD)) {
                    Log.d(TAG, "setSoftInputMode -> NOTHING");
                    KeyboardUtils.setSoftInputMode(KeyboardUtils.SoftInputMode.NOTHING);
                }

                clearViewFocus();

                if (isLayoutAdjustable()) {
                    if (ScreenUtils.Screen.DeviceOrientation.isLandscape(getContext())) {
                        updateLayout(ScreenUtils.Screen.DeviceOrientation.LANDSCAPE);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // LIBRARY is reported only at the end of the set.
                onModeChanged(mode, Mode.LIBRARY);
            }
        });
        return cameraModeAnimator;
    }

    @Override
    protected AnimatorSet getUnfocusedModeAnimation() {
        Log.d(TAG, "getUnfocusedModeAnimation");
        AnimatorSet unfocusModeAnimator = new AnimatorSet();
        // The move animation is added only for an adjustable layout in landscape. Otherwise this
        // class adds no animation and the set only clears focus when it starts.
        if (isLayoutAdjustable()) {

            if (ScreenUtils.Screen.DeviceOrientation.isLandscape(getContext())) {
                Mode sourceMode = Mode.UNFOCUSED;

                Animator moveAnimation = getMoveAnimation(sourceMode, 300);

                unfocusModeAnimator.play(moveAnimation);
            }
        }

        // This set clears focus when it starts but sends no mode notification at the end.
        unfocusModeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                clearViewFocus();
            }
        });
        return unfocusModeAnimator;
    }

    /**
     * Focus is cleared only when inputView currently holds it, so calls from several listeners are
     * harmless.
     */
    private void clearViewFocus() {
        if (inputView.hasFocus()) {
            inputView.clearFocus();
        }
    }
}
