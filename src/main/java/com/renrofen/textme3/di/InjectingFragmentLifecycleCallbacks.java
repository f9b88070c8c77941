/*
 * Fragment lifecycle hook, registered per activity by InjectingActivityLifecycleCallbacks. It
 * injects each Injectable fragment in onFragmentPreAttached, so the fragment's members are set
 * before its own onAttach runs. Other fragments are skipped, and null arguments throw.
 */
package com.renrofen.textme3.di;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import dagger.android.support.AndroidSupportInjection;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class InjectingFragmentLifecycleCallbacks extends FragmentManager.FragmentLifecycleCallbacks {
    InjectingFragmentLifecycleCallbacks() {
    }

    @Override
    public void onFragmentPreAttached(@NotNull FragmentManager fm, @NotNull Fragment f,
                                      @NotNull Context context) {
        Intrinsics.checkParameterIsNotNull(fm, "");

        Intrinsics.checkParameterIsNotNull(f, "");

        Intrinsics.checkParameterIsNotNull(context, "context");

        if (f instanceof Injectable) {
            AndroidSupportInjection.inject(f);
        }
    }
}
