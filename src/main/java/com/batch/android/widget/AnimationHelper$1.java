/*
 * Animator listener tied to one AnimationHelper that acts only when an animation ends. It passes
 * the helper itself to onAnimationFinished of the object access$2900 returns, if that object is
 * non-null.
 */
package com.batch.android.widget;

import android.animation.Animator;

class AnimationHelper$1 implements Animator.AnimatorListener {
    final /* synthetic */ AnimationHelper this$0;

    AnimationHelper$1(AnimationHelper animationHelper) {
        this.this$0 = animationHelper;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    /**
     * Android also calls this after a cancel, so a cancelled animation reports as finished here
     * too.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        if (AnimationHelper.access$2900(this.this$0) != null) {
            AnimationHelper.access$2900(this.this$0).onAnimationFinished(this.this$0);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }
}
