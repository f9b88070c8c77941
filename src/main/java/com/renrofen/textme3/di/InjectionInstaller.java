/*
 * Entry point that hooks injection into an application. install registers a new
 * InjectingActivityLifecycleCallbacks with the application. The static Companion field gives Java
 * callers the same access a Kotlin companion object would.
 */
package com.renrofen.textme3.di;

import android.app.Application;

import com.renrofen.sdk.base.application.AbstractBaseApplication;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class InjectionInstaller {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {}

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Install an injecting activity lifecycle callbacks
         */
        public final void install(@NotNull AbstractBaseApplication application) {
            Intrinsics.checkParameterIsNotNull(application, "application");
            // Each call registers another instance, so calling install twice would run the
            // activity hooks twice for each activity.
            Application.ActivityLifecycleCallbacks callbacks = (Application.ActivityLifecycleCallbacks) new InjectingActivityLifecycleCallbacks();
            if (callbacks != null) {
                application.registerActivityLifecycleCallbacks(callbacks);
            }
        }
    }
}
