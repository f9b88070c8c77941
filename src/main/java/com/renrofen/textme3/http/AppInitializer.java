/*
 * Starts the app's startup work off the main thread. start subscribes an Observable on a new
 * thread whose body runs, in order, loading settings from default shared preferences, starting the
 * phone service and refreshing sticker packages. The emitter never emits values, so the success
 * callback does nothing, and errors delivered to the subscriber only produce a log line.
 */
package com.renrofen.textme3.http;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.renrofen.sdk.api.core.response.VisibilityState;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.database.gen.StickersPackage;
import com.renrofen.textme3.phone.PhoneService;

import rx.Emitter;
import rx.Observable;
import rx.schedulers.Schedulers;

public class AppInitializer {

    public static void start() {
        final Context context = TextMeUp.getInstance().getApplicationContext();

        // The emitter is passed in but never used, so the chain only serves to run runInit on a
        // background thread.
        Observable.create((Emitter<Object> d) -> runInit(context, d), Emitter.BackpressureMode.LATEST)
                .subscribeOn(Schedulers.newThread())
                .subscribe(AppInitializer::ignoreResult, AppInitializer::logInitError);
    }

    private static void ignoreResult(Object result) { }

    private static void runInit(Context context, Emitter<Object> emitter) {
        // The steps run one after another on the same thread, so an exception in an earlier step
        // stops the later ones.
        initSettings(context);
        startPhoneService(context);
        initDatabase(context);
    }

    private static void logInitError(Throwable t) {
        Log.e("Initialization", "error initializing project");
    }

    private static void initSettings(Context context) {
        TextMeUp.getSettings().load(context, PreferenceManager.getDefaultSharedPreferences(context));
    }

    private static void startPhoneService(Context context) {
        // The phone service is started for every visibility state except TRANSIENT.
        if (PhoneService.getVisibilityState(context) != VisibilityState.TRANSIENT) {
            PhoneService.start(context);
        }
    }

    private static void initDatabase(Context context) {
        StickersPackage.refreshPackages(context);
    }
}
