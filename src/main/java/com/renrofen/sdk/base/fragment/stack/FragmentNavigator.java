/*
 * Turns a SwitchFragmentRequest into calls on a FragmentStack. navigate picks add or replace from
 * the request's transition. If the request asks to clear the stack, that work waits until
 * clearBackStack reports completion, so the new fragment lands on the emptied stack. Each dispatch
 * then picks an animation variant by which animation ids are non-zero, and forwards the request's
 * optional callback to run after the back stack changes. The navigator keeps no state besides the
 * stack it was created with.
 */
package com.renrofen.sdk.base.fragment.stack;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import com.renrofen.sdk.config.SwitchFragmentRequest;

public class FragmentNavigator {
    private FragmentStack stack;

    /**
     * The only way to obtain a navigator; every navigation path dereferences the stack set here.
     */
    public static FragmentNavigator create(@NonNull FragmentStack stack) {
        FragmentNavigator navigator = new FragmentNavigator();
        navigator.stack = stack;
        return navigator;
    }

    public void navigate(@NonNull final SwitchFragmentRequest request) {
        // A null transition throws NullPointerException; a value other than ADD or REPLACE does
        // nothing and never runs the callback.
        switch (request.getTransition()) {
            case ADD:
                addFragment(request);
                break;
            case REPLACE:
                replaceFragment(request);
                break;
        }
    }

    private void addFragment(@NonNull final SwitchFragmentRequest request) {
        if (request.isClearStack()) {
            // false means the old top fragment is not resumed. dispatchAdd runs from the
            // completion callback, which popBackStack also invokes when nothing was popped, and
            // clearBackStack invokes when the stack is already empty.
            stack.clearBackStack(false, new CompletionListener() {
                @Override
                public void onComplete() {
                    dispatchAdd(request);
                }
            });
        } else {
            dispatchAdd(request);
        }
    }

    private void dispatchAdd(@NonNull SwitchFragmentRequest request) {
        // Checked from most to fewest animations; for example, enter=1, exit=2, popEnter=0 takes
        // the enter/exit branch, and all zeros fall through to the plain add.
        if (request.getPopEnterAnimation() != 0 &&
                request.getPopExitAnimation() != 0 &&
                request.getEnterAnimation() != 0 &&
                request.getExitAnimation() != 0) {
            // The full variant passes hidePrevious as true, so the previous top fragment is
            // hidden; the other add variants leave it visible.
            addAnimatedFull(request);
        } else if (request.getEnterAnimation() != 0 &&
                request.getExitAnimation() != 0) {
            addAnimated(request);
        } else if (request.getSharedElements().size() <= 0) {
            // Requests with shared elements are not handled
            addPlain(request);
        }
    }

    private void addPlain(@NonNull final SwitchFragmentRequest request) {
        // FragmentStack wraps this listener so it removes itself after the first back stack
        // change, so the callback fires once per add.
        stack.addFragment(request.getFragment(), request.getRequestedTag(), new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The callback is optional; when it is null the add completes without notifying
                // anyone.
                CompletionListener completionListener = request.getCallback();
                if (completionListener != null) {
                    completionListener.onComplete();
                }
            }
        });
    }

    private void addAnimated(@NonNull final SwitchFragmentRequest request) {
        stack.addFragmentWithAnimation(request.getFragment(), request.getRequestedTag(),
                request.getEnterAnimation(), request.getExitAnimation(), new FragmentManager.OnBackStackChangedListener() {
                    @Override
                    public void onBackStackChanged() {
                        CompletionListener completionListener = request.getCallback();
                        if (completionListener != null) {
                            completionListener.onComplete();
                        }
                    }
                });
    }

    private void addAnimatedFull(@NonNull final SwitchFragmentRequest request) {
        stack.addFragmentWithAnimations(request.getFragment(), request.getRequestedTag(),
                request.getEnterAnimation(), request.getPopExitAnimation(),
                request.getPopEnterAnimation(), request.getExitAnimation(),
                true, new FragmentManager.OnBackStackChangedListener() {
                    @Override
                    public void onBackStackChanged() {
                        CompletionListener completionListener = request.getCallback();
                        if (completionListener != null) {
                            completionListener.onComplete();
                        }
                    }
                });
    }

    private void replaceFragment(@NonNull final SwitchFragmentRequest request) {
        if (request.isClearStack()) {
            stack.clearBackStack(false, new CompletionListener() {
                @Override
                public void onComplete() {
                    dispatchReplace(request);
                }
            });
        } else {
            dispatchReplace(request);
        }
    }

    private void dispatchReplace(@NonNull SwitchFragmentRequest request) {
        // Same selection as dispatchAdd, but both the four-animation case and the no-animation
        // case go through replaceAnimated, the latter with every id zero.
        if (request.getPopEnterAnimation() != 0 &&
                request.getPopExitAnimation() != 0 &&
                request.getEnterAnimation() != 0 &&
                request.getExitAnimation() != 0) {
            replaceAnimated(request);
        } else if (request.getEnterAnimation() != 0 &&
                request.getExitAnimation() != 0) {
            // This branch passes no listener, so the request callback is not invoked here.
            replacePlain(request);
        } else if (request.getSharedElements().size() <= 0) {
            // Requests with shared elements are not handled
            replaceAnimated(request);
        }
    }

    private void replacePlain(SwitchFragmentRequest request) {
        // Pop animations default to 0, so FragmentStack sets only the enter and exit animations.
        stack.replaceFragmentWithTransition(request.getFragment(), request.getRequestedTag(), request.getEnterAnimation(), request.getExitAnimation());
    }

    private void replaceAnimated(final SwitchFragmentRequest request) {
        // The listener wraps the request's callback, which is checked for null when it fires
        // rather than when the replace starts.
        stack.replaceFragmentWithCallback(request.getFragment(), request.getRequestedTag(), request.getEnterAnimation(), request.getPopEnterAnimation(), request.getPopExitAnimation(), request.getExitAnimation(), new CompletionListener() {
            @Override
            public void onComplete() {
                if (request.getCallback() != null) {
                    request.getCallback().onComplete();
                }
            }
        });
    }


}
