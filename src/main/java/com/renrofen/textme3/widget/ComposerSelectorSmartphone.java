/*
 * Phone version of the composer selector. Every mode transition it returns is an AnimatorSet with
 * no child animators, so its listeners run as soon as the superclass starts the set. Entering
 * keyboard mode reports onKeyboardModeShown. Going to stickers, camera or library clears the
 * input's focus and then reports onModeChanged.
 */
package com.renrofen.textme3.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;

import com.renrofen.textme3.R;

/**
 * Phone composer selector: each mode change is immediate; leaving the keyboard clears the
 * input's focus.
 */
public class ComposerSelectorSmartphone extends AbstractComposerSelector {

    public ComposerSelectorSmartphone(Context context) {
        super(context);
    }

    public ComposerSelectorSmartphone(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComposerSelectorSmartphone(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateLayout(Context context) {
        // The phone layout is inflated into this view first, and the superclass step then runs on
        // the filled view.
        inflate(context, R.layout.layout_composer_selector_smartphone, this);
        super.inflateLayout(context);
    }

    @Override
    protected AnimatorSet getKeyboardModeAnimation(final Mode mode) {
        AnimatorSet set = new AnimatorSet();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The requested mode is captured so the end callback reports that exact mode.
                onKeyboardModeShown(mode);
            }
        });
        return set;
    }

    @Override
    protected AnimatorSet getStickerModeAnimation(Mode mode) {
        // The three panel modes share one builder that differs only in the target mode.
        return panelModeAnimation(mode, Mode.STICKER);
    }

    @Override
    protected AnimatorSet getCameraModeAnimation(Mode mode) {
        return panelModeAnimation(mode, Mode.CAMERA);
    }

    @Override
    protected AnimatorSet getLibraryModeAnimation(Mode mode) {
        return panelModeAnimation(mode, Mode.LIBRARY);
    }

    @Override
    protected AnimatorSet getUnfocusedModeAnimation() {
        AnimatorSet set = new AnimatorSet();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Unlike the panel transitions, this one reports no mode change, only the lost
                // focus.
                inputView.clearFocus();
            }
        });
        return set;
    }

    /**
     * from is the mode being left and to is the target; focus is cleared when the set starts, so
     * it is already gone when onModeChanged runs at the end.
     */
    private AnimatorSet panelModeAnimation(final Mode from, final Mode to) {
        AnimatorSet set = new AnimatorSet();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                inputView.clearFocus();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                onModeChanged(from, to);
            }
        });
        return set;
    }
}
