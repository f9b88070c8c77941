/*
 * Activity lifecycle hook that performs dependency injection. When an activity is created, it is
 * injected if it is both Injectable and a support-fragment injector host. Any FragmentActivity
 * also gets fragment callbacks that inject its Injectable fragments. Only onActivityCreated does
 * work; the other callbacks are empty.
 */
package com.renrofen.textme3.di;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import dagger.android.AndroidInjection;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class InjectingActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    InjectingActivityLifecycleCallbacks() {
    }

    @Override
    public void onActivityCreated(@NotNull Activity activity, @Nullable Bundle savedInstanceState) {
        // Throws if the activity is null, before any injection happens.
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        if (activity instanceof dagger.android.support.HasSupportFragmentInjector && (activity instanceof Injectable)) {
            AndroidInjection.inject(activity);
        }
        if ((activity instanceof FragmentActivity)) {
            InjectingFragmentLifecycleCallbacks callbacks = new InjectingFragmentLifecycleCallbacks();

            FragmentActivity fragmentActivity = (FragmentActivity)activity;
            // Registers a new callbacks object per activity. The true flag makes it also cover
            // child fragments nested in other fragments. This runs for any FragmentActivity,
            // whether or not it is Injectable.
            fragmentActivity.getSupportFragmentManager().registerFragmentLifecycleCallbacks((FragmentManager.FragmentLifecycleCallbacks)callbacks, true);
        }
    }

    @Override
    public void onActivityDestroyed(@Nullable Activity activity) {
    }

    @Override
    public void onActivityPaused(@Nullable Activity activity) {
    }

    @Override
    public void onActivityResumed(@Nullable Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@Nullable Activity activity, @Nullable Bundle outState) {
    }

    @Override
    public void onActivityStarted(@Nullable Activity activity) {
    }

    @Override
    public void onActivityStopped(@Nullable Activity activity) {
    }
}
