/*
 * Starts the current user's session, loading settings first when the user has none from the app,
 * then runs the post-start steps: app initialization, notification scheduling and an event posted
 * on the event bus.
 */
package com.renrofen.textme3.http;

import com.renrofen.sdk.api.core.response.SettingsResponse;
import com.renrofen.sdk.listener.SettingsListener;
import com.renrofen.textme3.NotificationHelper;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.model.ErrorEvent2;
import com.renrofen.textme3.session.CurrentUser;

import timber.log.Timber;

public class SessionStarter {

    /**
     * Throws when there is no current user; otherwise onSessionStarted runs at once if settings
     * are already present, or from the settings callback once loading finishes.
     */
    public static void startSession(final boolean restart, final boolean startApp) throws Exception {
        CurrentUser user = CurrentUser.getCurrentUser();

        if (user == null) {
            throw new Exception("User is null in database? Hu! Unable to start database Session");
        }

        if (user.getSettingsFromApp() == null) {
            user.startSession(TextMeUp.getInstance().getApplicationContext(), new SettingsListener() {
                @Override
                public void onSettingsLoaded(SettingsResponse response) {
                    onSessionStarted(restart, startApp);
                }

                @Override
                public void onOfflineSettings(SettingsResponse response) {
                    onSessionStarted(restart, startApp);
                }

                // A failure still continues startup when a response object came back; with a null
                // response, onSessionStarted is not called.
                @Override
                public void onSettingsFailed(SettingsResponse response) {
                    Timber.e("onErrorStartingSession", new Object[0]);
                    if (response != null) {
                        onSessionStarted(restart, startApp);
                    }
                }
            });
        } else {
            onSessionStarted(restart, startApp);
        }
    }

    public static void onSessionStarted(boolean restart, boolean startApp) {

        Timber.d("onDatabaseSessionStarted", new Object[]{});

        // AppInitializer runs only when startApp is false.
        if (!startApp) {
            AppInitializer.start();
        }

        NotificationHelper.schedule(3000);

        TextMeUp.getEventBus().post(new ErrorEvent2());
    }
}
