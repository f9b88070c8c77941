/*
 * Supplies CallLogViewModel instances to ViewModelProviders, carrying the application and optional
 * call type into the view model constructor; the nested Factory builds a new one on each call.
 */
package com.renrofen.textme3.calllog;

import android.app.Application;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import com.renrofen.sdk.base.application.AbstractBaseApplication;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CallLogViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    private final AbstractBaseApplication application;
    private final String callType;


    @Override
    @NotNull
    public <T extends ViewModel> T create(@NotNull Class<T> modelClass) {
        // modelClass is ignored, so every request yields a CallLogViewModel, and the unchecked
        // cast fits that class alone.
        return (T) (new CallLogViewModel((Application) this.application, this.callType));
    }

    public CallLogViewModelFactory(@NotNull AbstractBaseApplication application, @Nullable String callType) {
        super();
        this.application = application;
        this.callType = callType;
    }

    public static final CallLogViewModelFactory.Factory FACTORY = new CallLogViewModelFactory.Factory();


    public static final class Factory {
        @NotNull
        public final CallLogViewModelFactory newFactory(@NotNull AbstractBaseApplication application, @Nullable String callType) {
            return new CallLogViewModelFactory(application, callType);
        }
    }
}
