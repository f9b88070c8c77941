// Stand-in for the LoadingDots widget (not served): a row of three dots that bounce in turn while animating.
package com.eyalbira.loadingdots;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class LoadingDots extends LinearLayout {
    private static final int DOTS = 3;
    private final ObjectAnimator[] animators = new ObjectAnimator[DOTS];

    public LoadingDots(Context context) {
        this(context, null);
    }

    public LoadingDots(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingDots(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Size, gray color, dot count and timing are fixed, and attrs reaches only the superclass,
        // unlike the LoadingDots library, which reads these from its XML attributes.
        int size = Math.round(8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < DOTS; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(0xFF888888);
            View view = new View(context);
            view.setBackground(dot);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(view, params);
            animators[i] = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0, -size, 0);
            animators[i].setDuration(600);
            animators[i].setStartDelay(i * 150L);
            animators[i].setRepeatCount(ValueAnimator.INFINITE);
        }
    }

    public void startAnimation() {
        for (ObjectAnimator animator : animators) {
            if (!animator.isStarted()) animator.start();
        }
    }

    public void stopAnimation() {
        for (ObjectAnimator animator : animators) animator.cancel();
        for (int i = 0; i < DOTS; i++) getChildAt(i).setTranslationY(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
