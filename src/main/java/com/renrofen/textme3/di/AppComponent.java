package com.renrofen.textme3.di;

import android.app.Application;

import com.renrofen.sdk.base.application.AbstractBaseApplication;

import dagger.android.AndroidInjector;

import javax.inject.Singleton;

import org.jetbrains.annotations.NotNull;

@Singleton
public interface AppComponent extends AndroidInjector<AbstractBaseApplication> {

    interface Builder {
        /**
         * @param application - application on which we base the app
         */
        @NotNull
        Builder setApplication(@NotNull Application application);

        /**
         * @return an [AppComponent] with the supplied dependencies.
         */
        @NotNull
        AppComponent build();
    }
}
