package com.renrofen.sdk.base.fragment.stack;

import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Bus;
import com.renrofen.sdk.base.activity.declaration.ActivityDeclaration;
import com.renrofen.sdk.base.fragment.declaration.FragmentDeclaration;
import com.renrofen.sdk.config.ActivityRequest;
import com.renrofen.sdk.util.device.DeviceHelper;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.fragment.PurchasePhoneNumberFragment;

/**
 * Utility class to handle operation on Fragment stacked linked with an Object instance (Fragment, Activity)
 */
public class FragmentStack {

    private final static String TAG = "c";

    private FragmentManager fragmentManager;

    private String ownerName;

    /**
     * Container that fragments are added to. It stays R.id.fragment_container unless a declaration
     * gives a value other than -1.
     */
    private int containerId;

    /**
     * Tag of the container's root fragment, which is never a back stack entry. It serves as the
     * top fragment while the back stack is empty.
     */
    private String rootFragmentTag;

    public FragmentStack(String ownerName, FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        this.ownerName = ownerName;
        this.containerId = R.id.fragment_container; // set default container id
    }

    /**
     * This method configure the FragmentStack according to the declaration of the owning Activity.
     */
    public FragmentStack configureFromActivity(ActivityDeclaration declaration) {
        // A null declaration keeps the defaults. A non-null one always overwrites rootFragmentTag,
        // even with null.
        if (declaration != null) {
            if (declaration.getDefaultFragmentContainerId() != -1) {
                this.containerId = declaration.getDefaultFragmentContainerId();
            }
            this.rootFragmentTag = declaration.getNestedFragmentTag();
        }
        return this;
    }

    /**
     * This method configure the FragmentStack according to the declaration of the owning Fragment.
     */
    public FragmentStack configureFromFragment(FragmentDeclaration declaration) {
        if (declaration != null) {
            if (declaration.getDefaultFragmentContainerId() != -1) {
                this.containerId = declaration.getDefaultFragmentContainerId();
            }
            this.rootFragmentTag = declaration.getNestedFragmentTag();
        }
        return this;
    }

    /**
     * Add a Fragment on the Stack with <i>requestedTag</i> tag
     */
    public void addFragment(Fragment requestedFragment, String requestedTag, FragmentManager.OnBackStackChangedListener listener) {
        // An animation id of 0 means no animation.
        addFragmentWithAnimation(requestedFragment, requestedTag, 0, 0, listener);
    }

    /**
     * Add a Fragment on the Stack with <i>requestedTag</i> tag and a enter/exit animation
     */
    public void addFragmentWithAnimation(Fragment requestedFragment, String requestedTag, int enterAnimation, int exitAnimation, FragmentManager.OnBackStackChangedListener listener) {
        addFragmentWithAnimations(requestedFragment, requestedTag, enterAnimation, exitAnimation, 0, 0, false, listener);
    }

    /**
     * Add a Fragment on the Stack with <i>requestedTag</i> tag
     */
    public void addFragmentWithAnimations(Fragment requestedFragment, String requestedTag, int enterAnimation, int exitAnimation, int popEnterAnimation, int popExitAnimation, boolean hidePrevious, final FragmentManager.OnBackStackChangedListener listener) {
        Log.d(TAG, "add Fragment : " + requestedFragment.getClass().getSimpleName() + " for " + ownerName);
        // Wraps the listener so it fires once, on the first back stack change after registration,
        // and then unregisters itself. Without the removal it would run on every later change as
        // well.
        if (listener != null) {
            FragmentManager.OnBackStackChangedListener removingListener = new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    listener.onBackStackChanged();
                    fragmentManager.removeOnBackStackChangedListener(this);
                }
            };
            fragmentManager.addOnBackStackChangedListener(removingListener);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Custom animations are applied only from API 16 (JELLY_BEAN) up. Below that the ids are
        // ignored.
        if (isJellyBeanOrLater()) {
            // The four-argument form is used only when a pop animation is given.
            if (popEnterAnimation == 0 && popExitAnimation == 0) {
                transaction.setCustomAnimations(enterAnimation, exitAnimation);
            } else {
                transaction.setCustomAnimations(enterAnimation, exitAnimation, popEnterAnimation, popExitAnimation);
            }
        }
        // Read before this transaction commits, so it is the fragment that was on top before the
        // add.
        Fragment previousFragment = getTopFragment();
        if (previousFragment != null) {
            Log.d(TAG, "hide Fragment : " + previousFragment.getClass().getSimpleName());
            // The entry is named with the fragment's tag. getTopFragment later looks the fragment
            // up by that entry name, so tags should be unique on the stack.
            safedkShow(safedkAdd(transaction, containerId, requestedFragment, requestedTag)
                    .addToBackStack(requestedTag), requestedFragment);
            // With hidePrevious false, the previous fragment stays visible under the new one.
            if (hidePrevious) {
                safedkHide(transaction, previousFragment);
            }

            // On tablet layouts the purchase screen is committed allowing state loss
            if (DeviceHelper.isTabletLayout(TextMeUp.getInstance().getApplicationContext()) && requestedTag.equals(PurchasePhoneNumberFragment.TAG)) {
                transaction.commitAllowingStateLoss();
            } else {
                transaction.commit();
            }
        } else {
            // With no top fragment there is nothing to hide, and the commit is always a plain
            // commit().
            safedkAdd(transaction, containerId, requestedFragment, requestedTag)
                    .addToBackStack(requestedTag)
                    .commit();
        }
    }

    public void replaceFragmentWithTransition(Fragment fragment, String tag, int enterAnimation, int exitAnimation) {
        replaceFragmentWithAnimations(fragment, tag, enterAnimation, exitAnimation, 0, 0);
    }

    public void replaceFragmentWithAnimations(Fragment fragment, String tag, int enterAnimation, int exitAnimation, int popEnterAnimation, int popExitAnimation) {
        replaceFragmentWithCallback(fragment, tag, enterAnimation, exitAnimation, popEnterAnimation, popExitAnimation, null);
    }

    /**
     * Adapts the CompletionListener to a one-shot back stack listener, registered before the
     * commit so the change is not missed.
     */
    public void replaceFragmentWithCallback(Fragment fragment, String tag, int enterAnimation, int exitAnimation, int popEnterAnimation, int popExitAnimation, final CompletionListener listener) {
        if (listener != null) {
            FragmentManager.OnBackStackChangedListener removingListener = new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    listener.onComplete();
                    fragmentManager.removeOnBackStackChangedListener(this);
                }
            };
            fragmentManager.addOnBackStackChangedListener(removingListener);
        }
        Log.d(TAG, "replace Fragment : " + fragment.getClass().getSimpleName() + " for " + ownerName);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (isJellyBeanOrLater()) {
            if (popEnterAnimation == 0 && popExitAnimation == 0) {
                transaction.setCustomAnimations(enterAnimation, exitAnimation);
            } else {
                transaction.setCustomAnimations(enterAnimation, exitAnimation, popEnterAnimation, popExitAnimation);
            }
        }
        Fragment previousFragment = getTopFragment();
        if (previousFragment != null) {
            Log.d(TAG, "hide Fragment : " + previousFragment.getClass().getSimpleName());
            // Unlike the add path, this always hides the previous fragment when one exists.
            safedkHide(safedkShow(safedkReplace(transaction, containerId, fragment, tag)
                    .addToBackStack(tag), fragment), previousFragment)
                    .commit();
        } else {
            safedkReplace(transaction, containerId, fragment, tag)
                    .addToBackStack(tag)
                    .commit();
        }
    }

    /**
     * @return true IF there is more than 1 BackStackEntry ELSE false
     */
    public boolean hasMultipleBackStackEntries() {
        Log.d(TAG, "haveFragmentBackStack -> " + fragmentManager.getBackStackEntryCount());
        // Exactly one entry returns false. Only two or more return true.
        return fragmentManager.getBackStackEntryCount() > 1 ? true : false;
    }

    /**
     * Resume the fragment on top of the stack
     */
    public void resumeTopFragment() {
        Log.d(TAG, "resumeTopFragment");
        Fragment topFragment = null;
        // Same lookup as getTopFragment, but the root fragment is used only when a fragment with
        // that tag exists.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            // The top fragment is present in the 'added' stack.
            topFragment = fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName());
        } else if (rootFragmentTag != null && fragmentManager.findFragmentByTag(rootFragmentTag) != null) {
            // The top fragment is the containers root fragment.
            topFragment = fragmentManager.findFragmentByTag(rootFragmentTag);
        }
        if (topFragment != null && topFragment != null) {
            // Calls onResume directly, outside the normal lifecycle dispatch.
            topFragment.onResume();
        }
    }

    /**
     * @return the tag of the top (visible) Fragment from the Holder Fragment
     */
    public String getTopFragmentTag() {
        if (fragmentManager.getBackStackEntryCount() > 0) {
            // The top fragment is present in the 'added' stack.
            return fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
        } else if (rootFragmentTag != null) {
            // The top fragment is the containers root fragment.
            return rootFragmentTag;
        }
        return null;
    }

    /**
     * @return the top (visible) Fragment from the Holder Fragment
     */
    public Fragment getTopFragment() {
        // Null when the top entry's name matches no fragment, or when there are no entries and no
        // root tag.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            // The top fragment is present in the 'added' stack.
            return fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName());
        } else if (rootFragmentTag != null) {
            // The top fragment is the containers root fragment.
            return fragmentManager.findFragmentByTag(rootFragmentTag);
        }
        return null;
    }

    /**
     * Clear BackStack, in other words, pop every entry above the root fragment, or without one,
     * above the first entry.
     */
    public void clearBackStack(final boolean resumeOnTop, @Nullable final CompletionListener completionListener) {
        Log.i(TAG, "try clearBackStack for " + ownerName);
        if (rootFragmentTag != null && fragmentManager.getBackStackEntryCount() > 0) {
            // Clearing is done within the children holder fragment.
            Log.i(TAG, "clearBackStack to nestedFragment");

            // get(0) requires this manager to hold at least one fragment, and its activity builds
            // the request. safedkPost drops the event while the Otto SDK is disabled.
            safedkPost(TextMeUp.getBus(), new ActivityRequest(fragmentManager.getFragments().get(0).getActivity()).enableFlag());
            // Pops the first entry and everything above it.
            popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE, completionListener);
            if (resumeOnTop) {
                // Resume Top Fragment
                Log.d(TAG, "resumeTopFragment");
                // Resumes the root fragment, which is on top once the back stack is empty.
                Fragment topFragment = fragmentManager.findFragmentByTag(rootFragmentTag);
                if (topFragment != null) {
                    topFragment.onResume();
                }
            }
        }
        // Clearing is done outside of a nested manager.
        else if (fragmentManager.getBackStackEntryCount() > 0) {
            Log.i(TAG, "clearBackStack to first fragment in the stack");
            // Flag 0 pops everything above the first entry and keeps that entry.
            popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), 0, completionListener);

            if (resumeOnTop) {
                resumeTopFragment();
            }
        } else {
            // Nothing to pop, so the listener is called at once. Callers waiting on it, such as
            // FragmentNavigator, still proceed.
            Log.i(TAG, "no BackStack to clear");
            if (completionListener != null) {
                completionListener.onComplete();
            }
        }
        Log.i(TAG, "New Top fragment -> " + getTopFragmentTag());
    }

    private void popBackStack(final int targetId, final int flags, final CompletionListener listener) {
        FragmentManager.OnBackStackChangedListener removingListener = null;
        if (listener != null) {
            removingListener = new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    listener.onComplete();
                    fragmentManager.removeOnBackStackChangedListener(this);
                }
            };
            fragmentManager.addOnBackStackChangedListener(removingListener);
        }
        // Runs synchronously. If the stack changed, the listener has already fired and been
        // removed; if nothing was popped, it is called and removed here.
        if (!fragmentManager.popBackStackImmediate(targetId, flags) && removingListener != null) {
            removingListener.onBackStackChanged();
        }
    }

    /**
     * Return the Fragment with <code>tag</code> present on the Stack
     *
     * @param tag The tag
     * @return The Fragment or null if none
     */
    public Fragment findFragmentByTag(String tag) {
        return fragmentManager.findFragmentByTag(tag);
    }


    /**
     * JELLY_BEAN is API 16.
     */
    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    // Adds the fragment to the transaction, skipping a null fragment
    public static FragmentTransaction safedkAdd(FragmentTransaction transaction, int containerViewId, Fragment fragment, String tag) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/support/v4/app/FragmentTransaction;->add(ILandroid/support/v4/app/Fragment;Ljava/lang/String;)Landroid/support/v4/app/FragmentTransaction;");
        // Returning the transaction unchanged lets chained calls such as addToBackStack continue
        // when the fragment is null.
        if (fragment == null) {
            return transaction;
        }
        return transaction.add(containerViewId, fragment, tag);
    }

    // Hides the fragment in the transaction, skipping a null fragment
    public static FragmentTransaction safedkHide(FragmentTransaction transaction, Fragment fragment) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/support/v4/app/FragmentTransaction;->hide(Landroid/support/v4/app/Fragment;)Landroid/support/v4/app/FragmentTransaction;");
        if (fragment == null) {
            return transaction;
        }
        return transaction.hide(fragment);
    }

    // Replaces with the fragment in the transaction, skipping a null fragment
    public static FragmentTransaction safedkReplace(FragmentTransaction transaction, int containerViewId, Fragment fragment, String tag) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/support/v4/app/FragmentTransaction;->replace(ILandroid/support/v4/app/Fragment;Ljava/lang/String;)Landroid/support/v4/app/FragmentTransaction;");
        if (fragment == null) {
            return transaction;
        }
        return transaction.replace(containerViewId, fragment, tag);
    }

    // Shows the fragment in the transaction, skipping a null fragment
    public static FragmentTransaction safedkShow(FragmentTransaction transaction, Fragment fragment) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/support/v4/app/FragmentTransaction;->show(Landroid/support/v4/app/Fragment;)Landroid/support/v4/app/FragmentTransaction;");
        if (fragment == null) {
            return transaction;
        }
        return transaction.show(fragment);
    }

    // Hands the event to the bus only while the Otto SDK is enabled, measuring the call
    public static void safedkPost(Bus bus, Object event) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        // While the Otto SDK is disabled, the event is dropped without notice.
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        // The measurement brackets only the bus call. A throw from it skips stopMeasure.
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        bus.post(event);
        instance.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }
}
