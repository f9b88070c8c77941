package com.renrofen.sdk.util.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A {@link android.view.View.OnTouchListener} that makes a view dismissable by swiping it down.
 * When the swipe is long or fast enough, the view is slid out, collapsed and {@link DismissCallbacks#onDismiss(View, Object)} is called;
 * otherwise the view is moved back and {@link DismissCallbacks#onCancel()} is called.
 */
public class SwipeDismissTouchListener implements View.OnTouchListener {
    private static final String TAG = "com.renrofen.sdk.util.d.a";


    private long animationDuration;
    private Object token;  // The attached Token
    private DismissCallbacks callbacks; // The callback on swipe
    private View view; // The Swiping view


    // ================
    // Measurement Attributes
    // ================
    private int viewWidth = 1;
    /**
     * Both sizes start at 1 so onTouch measures the view lazily. A size below 2 is treated as not
     * yet laid out.
     */
    private int viewHeight = 1;
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;


    // Dynamic
    private float downX;
    private float downY;
    private boolean swiping;
    private VelocityTracker velocityTracker;
    private float translationOffset;
    /**
     * This is the last applied drag distance. It is added back to each incoming event because the
     * view itself has been translated by it.
     */
    private float lastDeltaY;

    /**
     * Constructs a new swipe-to-dismiss touch listener for the given <code>view</code>.
     *
     * @param view      The view to make dismissable.
     * @param token     An optional token/cookie object to be passed through to the callback.
     * @param callbacks The callback to trigger when the user has indicated that she would like to dismiss this view.
     */
    public SwipeDismissTouchListener(View view, Object token, DismissCallbacks callbacks) {
        ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        // This duration is shared by the slide-out, the slide-back and the collapse.
        animationDuration = view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        this.view = view;
        this.token = token;
        this.callbacks = callbacks;
    }


    /**
     * Only downward drags are tracked. The method returns true only while a downward swipe moves
     * the view, so the parent sees every other event.
     */
    @Override
    @SuppressLint("NewApi")
    public boolean onTouch(View v, MotionEvent motionEvent) {

        // offset because the v is actually moving
        motionEvent.offsetLocation(0, lastDeltaY);

        // TODO: ensure this is a finger, and set a flag

        if (viewWidth < 2) {
            viewWidth = view.getWidth();
        }
        if (viewHeight < 2) {
            viewHeight = view.getHeight();
        }

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downX = motionEvent.getRawX();
                downY = motionEvent.getRawY();
                // A non-null tracker marks a gesture in progress. UP and MOVE events that arrive
                // without a prior DOWN are ignored.
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(motionEvent);

                // Pass the down event on to the touched view
                v.onTouchEvent(motionEvent);
                break;
            }
            case MotionEvent.ACTION_CANCEL:

                break;
            case MotionEvent.ACTION_UP: {
                if (velocityTracker == null) {
                    break;
                }
                float deltaY = motionEvent.getRawY() - downY;

                velocityTracker.addMovement(motionEvent);
                // Passing 1000 gives velocities in pixels per second, the unit of the
                // ViewConfiguration fling limits.
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = Math.abs(velocityTracker.getXVelocity());
                float velocityY = Math.abs(velocityTracker.getYVelocity());
                // A drag past half the height dismisses the view, e.g. more than 150 px for a 300
                // px view, using integer division.
                boolean dismiss = false;

                // if the drag is more than 50% of the view height, dismiss
                if (deltaY > 0 && Math.abs(deltaY) > viewHeight / 2) {
                    dismiss = true;
                    Log.d(TAG, "Delta Y : " + deltaY);
                    dismiss = deltaY > 0 ? true : false;
                }
                // check for fling velocity
                else if (deltaY > 0 && minFlingVelocity <= velocityY && velocityY <= maxFlingVelocity && velocityX < velocityY) {
                    // A fling counts only when it moves down, the vertical speed is within the
                    // system fling range and is greater than the horizontal speed.
                    dismiss = true;
                }

                if (dismiss) {
                    // The view slides out by its full height, then collapses in dismiss().
                    this.view.animate().translationY(viewHeight).setDuration(animationDuration).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            dismiss();
                        }
                    });
                } else {
                    // The view springs back to 0, and onCancel fires after the animation, only if
                    // callbacks were given.
                    this.view.animate().translationY(0).setDuration(animationDuration).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (callbacks != null) {
                                callbacks.onCancel();
                            }
                        }
                    });
                }
                // Per-gesture state is reset so the next DOWN starts from scratch.
                velocityTracker = null;
                translationOffset = 0;
                lastDeltaY = 0;
                downX = 0;
                downY = 0;
                swiping = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null) {
                    break;
                }

                velocityTracker.addMovement(motionEvent);
                float deltaY = motionEvent.getRawY() - downY;
                Log.d(TAG, "Delta Y : " + deltaY);
                // Swiping starts only after a downward move larger than touchSlop. Once set, it
                // stays true until UP.
                if (deltaY > 0 && Math.abs(deltaY) > touchSlop) {
                    swiping = true;
                    // This keeps a scrolling parent from taking over the gesture.
                    this.view.getParent().requestDisallowInterceptTouchEvent(true);

                    // Cancel the view's own touch handling
                    MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                    // A cancel copy makes the view drop its pressed state. The pointer index is
                    // kept in the action bits.
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (motionEvent.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    this.view.onTouchEvent(cancelEvent);
                }

                if (swiping) {
                    // The offset is stored before the sign check, so the next event is offset even
                    // when this one is not applied.
                    lastDeltaY = deltaY;
                    // Forbid to scroll to negative swipe
                    if (Math.signum(deltaY) == -1) {
                        return false;
                    }
                    this.view.setTranslationY(deltaY);
                    return true;
                }
                break;
            }
        }
        return false;
    }

    private void dismiss() {
        Log.d(TAG, "performDismiss");

        // Swipe completed
        final ViewGroup.LayoutParams lp = view.getLayoutParams();

        // The view collapses to 1 px, not 0, by rewriting its layout height on every frame.
        ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), 1).setDuration(animationDuration);

        // onDismiss fires only after the collapse has finished.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                callbacks.onDismiss(view, token);
            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                lp.height = (Integer) valueAnimator.getAnimatedValue();
                view.setLayoutParams(lp);
            }
        });

        animator.start();
    }


    public boolean isSwiping() {
        return swiping;
    }

    /**
     * Callback interface notified when a swipe on the view ends, either cancelled or dismissing the view.
     */
    public interface DismissCallbacks {
        /**
         * Called when the swipe was not enough to dismiss and the view is back in place
         */
        void onCancel();

        /**
         * Called by the touch listener once the view has been swiped down and collapsed.
         *
         * @param view
         * @param token
         */
        void onDismiss(View view, Object token);
    }


}
