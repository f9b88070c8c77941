/*
 * A subclass's loadUserData either restores the saved user and calls startDatabaseSession, or
 * calls fetchUserData. Both start paths set sessionPending and remember the sign-up flag. The
 * session-started event from the app bus reaches onSessionStarted through sessionListener, which
 * clears the pending flag and calls onDatabaseSessionStarted on the UI thread. The listener is on
 * the bus only from onCreate to onDestroy, so only starts that complete in that span are reported.
 */
package com.renrofen.textme3.activity;

import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;

import com.squareup.otto.Subscribe;
import com.renrofen.sdk.api.common.ApiError;
import com.renrofen.sdk.api.core.CoreApi;
import com.renrofen.sdk.api.core.model.callback.ApiCallback;
import com.renrofen.sdk.api.core.model.user.UserProfile;
import com.renrofen.sdk.api.core.response.handlers.ApiResponse;
import com.renrofen.sdk.api.core.response.models.UserProfileResponse;
import com.renrofen.sdk.api.core.task.TimestampRequest;
import com.renrofen.sdk.authentication.model.TokenClaims;
import com.renrofen.sdk.authentication.token.TokenHelper;
import com.renrofen.sdk.base.activity.BaseActivity;
import com.apsalar.sdk.Apsalar;
import com.renrofen.sdk.api.core.response.SettingsResponse;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.model.TrackingEvent;
import com.renrofen.textme3.fragment.profile.ProfileFragment;
import com.renrofen.textme3.http.ProfileSync;
import com.renrofen.textme3.http.SessionStarter;
import com.renrofen.textme3.model.ErrorEvent2;
import com.renrofen.textme3.session.CurrentUser;

/**
 * Base of the app's main activity: brings the signed-in user's data in (restored from the
 * database, or fetched from the API) and starts the user's session, then tells the activity
 * through {@link #onDatabaseSessionStarted(boolean, boolean)}.
 */
public abstract class AbstractTextMeActivity extends BaseActivity {

    private static final String TAG = "AbstractTextMeActivity";

    /**
     * Stays -1 until setCurrentUserId runs; nothing in this class sets it.
     */
    private long currentUserId = -1;
    /**
     * Kept between the start request and the event so the callback learns whether this was a
     * sign-up.
     */
    private boolean pendingSignUp;
    /**
     * Guards onSessionStarted: events that arrive with no start request outstanding are ignored.
     */
    private boolean sessionPending;

    /**
     * The user's session has started: the activity can show the user's screens.
     */
    abstract void onDatabaseSessionStarted(boolean isASignUp, boolean init);

    /**
     * Brings the token's user data in (restored, or fetched) and starts the user's session.
     */
    abstract void loadUserData(String authenticationToken, boolean isASignUp, boolean init, boolean overrideData);

    protected void setCurrentUserId(long userId) {
        this.currentUserId = userId;
    }

    public long getCurrentUserId() {
        return currentUserId;
    }

    /**
     * Loads the saved user again from the database; with overrideData the cached copy is dropped
     * first. With refresh the profile is also fetched again from the API.
     */
    protected void restoreUserData(boolean refresh, boolean overrideData) {
        if (overrideData) {
            CurrentUser.clearCache();
        }
        CurrentUser user = CurrentUser.loadCurrentUser(this);
        Log.d(TAG, "restoreUserData user=" + (user != null ? user.getId() : null));
        // The refresh needs both a saved user and an account token; if either is missing, only the
        // local load happens.
        if (refresh && user != null) {
            String token = com.renrofen.sdk.authentication.AccountHelper.getAuthToken(this);
            if (token != null) {
                ProfileSync.refreshProfile(token, false);
            }
        }
    }

    /**
     * Starts the session of the user saved in the database.
     */
    protected void startDatabaseSession(String authenticationToken, boolean isASignUp) {
        pendingSignUp = isASignUp;
        sessionPending = true;
        try {
            // If starting throws, the pending flag is reset so a later event does not report a
            // start that failed.
            SessionStarter.startSession(isASignUp, true);
        } catch (Exception e) {
            Log.e(TAG, "Unable to start the session", e);
            sessionPending = false;
        }
    }

    /**
     * Registers the device for pushes, then fetches the user's profile from the API, saves it, and
     * starts the session with it.
     */
    protected void fetchUserData(String authenticationToken, boolean isASignUp) {
        pendingSignUp = isASignUp;
        sessionPending = true;
        // Only the flags are set here; the callback comes when the session-started event is
        // posted.
        ProfileSync.reloadProfileOnDevice(authenticationToken, isASignUp);
    }

    /**
     * Otto looks for subscribers only among the registered object's own class methods, so this
     * base class listens through its own object.
     */
    private final Object sessionListener = new Object() {
        @Subscribe
        public void onSessionStarted(ErrorEvent2 event) {
            AbstractTextMeActivity.this.onSessionStarted(event);
        }
    };

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy with the same object, so the bus can match
        // the two calls.
        TextMeUp.getEventBus().register(sessionListener);
    }

    @Override
    protected void onDestroy() {
        TextMeUp.getEventBus().unregister(sessionListener);
        super.onDestroy();
    }

    /**
     * The session started (posted once the user's settings are in).
     */
    public void onSessionStarted(ErrorEvent2 event) {
        if (!sessionPending) {
            return;
        }
        // Cleared before posting so a second event that arrives while the first callback is still
        // queued is dropped.
        sessionPending = false;
        // Bus events may arrive off the main thread, so the callback is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // init is always false on this path.
                onDatabaseSessionStarted(pendingSignUp, false);
            }
        });
    }

    /**
     * Fetches the profile of the token's user from the API.
     */
    protected void refreshUserProfile(String authenticationToken, boolean isLogin, final ApiCallback<UserProfile> callback) {
        TokenClaims claims = TokenHelper.parseClaims(authenticationToken);
        // An unreadable token fails at once with a null error and makes no request.
        if (claims == null) {
            callback.onFailure(null);
            return;
        }
        CoreApi.getUserProfile(new TimestampRequest(getApplicationContext(), null, claims.getUserId(), new ApiResponse<UserProfileResponse>() {
            @Override
            public void onSuccess(Object profile) {
                callback.onSuccess(profile);
            }

            @Override
            public void onError(com.renrofen.sdk.api.network.ApiError error) {
                // The network error is rewritten as the common ApiError, keeping its message and
                // reason.
                callback.onFailure(new ApiError(error.getMessage(), error.getReason()));
            }
        }));
    }

    /**
     * Reports a tracked event to the attribution service when the user's settings map its name.
     */
    public static void a(TrackingEvent event) {
        CurrentUser user = CurrentUser.getCurrentUser();
        SettingsResponse settings = user != null ? user.getSettingsFromApp() : null;
        // If the user, the settings or their event map is absent, nothing is sent; an event name
        // that is not in the map is dropped too.
        if (settings != null && settings.getApsalarEvents() != null && settings.getApsalarEvents().containsKey(event.getName())) {
            // Sent with a single "value" parameter holding the value the map gives for that name.
            Apsalar.event(event.getName(), "value", settings.getApsalarEvents().get(event.getName()));
        }
    }

    /**
     * Hides the splash shown while the user's data loads.
     */
    protected void hideSplashScreen() {
        // Looked up on each call; a layout without the indicator makes this do nothing.
        View splash = findViewById(R.id.progress_indicator);
        if (splash != null) {
            splash.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the profile set-up shown after a sign-up; with refresh the user's data is loaded
     * again.
     */
    protected void finishProfileSetup(boolean refresh) {
        // Pops only when the fragment exists; the inclusive flag removes the profile entry as
        // well.
        if (getFragment(ProfileFragment.TAG) != null) {
            getSupportFragmentManager().popBackStack(ProfileFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        if (refresh) {
            // Reloads from the database and refreshes from the API, keeping the cached user.
            restoreUserData(true, false);
        }
    }
}
