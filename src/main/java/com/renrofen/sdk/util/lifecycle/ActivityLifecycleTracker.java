package com.renrofen.sdk.util.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.renrofen.sdk.util.activity.ActivityLifecycleListener;
import com.renrofen.sdk.util.activity.ResultListener;
import com.renrofen.sdk.util.activity.TimedEventListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Core Activity Lifecycle Tracker Implementation. Using {@link Application.ActivityLifecycleCallbacks}.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    public enum ActivityEvent {
        CREATED, STARTED, RESUMED, PAUSED, STOPPED, DESTROYED
    }

    public enum AppState {
        FOREGROUND, BACKGROUND
    }

    private static final String TAG = "a";
    private Application application;

    /**
     * List of {@link ResultListener} for Application State changing FOREGROUND/BACKGROUND
     */
    List<ResultListener> stateListeners;

    /**
     * List of {@link ActivityLifecycleListener} for Activity lifecycle
     */
    List<ActivityLifecycleListener> activityListeners;

    /**
     * List of {@link TimedEventListener} for Immediate Listener on Activity Lifecycle Callback
     */
    List<TimedEventListener> eventListeners;

    /**
     * The state starts as BACKGROUND so that the first resumed activity switches it to FOREGROUND.
     */
    AppState appState = AppState.BACKGROUND;

    /**
     * Activities are compared by class identity, so two instances of one activity class count as
     * the same activity.
     */
    private Class currentActivityClass;
    private Class previousActivityClass;

    /**
     * Construct
     *
     * @param application The {@link Application} Life Cycle Tracking
     */
    public ActivityLifecycleTracker(Application application) {
        this.application = application;
    }

    /**
     * Register the Activity Life Cycle Callbacks to handle the application life cycle
     */
    public void register() {
        // The lists exist only after register(). Before that, add methods log and drop the
        // listener, and notifications are skipped. Calling register again replaces the lists and
        // discards registered listeners.
        stateListeners = new ArrayList<ResultListener>();
        activityListeners = new ArrayList<ActivityLifecycleListener>();
        eventListeners = new ArrayList<TimedEventListener>();

        // Register the Life Cycle Callbacks
        this.application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Unregister the Activity LifeCycleCallbacks
     */
    public void unregister() {
        // The lists and their listeners are kept, so a later register() starts with empty lists
        // again.
        this.application.unregisterActivityLifecycleCallbacks(this);
    }

    /**
     * * Notifies the Activity Created Event
     *
     * @param activity
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        handleEvent(ActivityEvent.CREATED, new Date(), activity);
    }

    /**
     * Notifies the Activity Started Event*
     *
     * @param activity
     */
    @Override
    public void onActivityStarted(Activity activity) {
        handleEvent(ActivityEvent.STARTED, new Date(), activity);
    }

    /**
     * * Notifies the Activity Resumed Event
     *
     * @param activity
     */
    @Override
    public void onActivityResumed(Activity activity) {
        handleEvent(ActivityEvent.RESUMED, new Date(), activity);
    }

    /**
     * Notifies the Activity Paused Event
     *
     * @param activity
     */
    @Override
    public void onActivityPaused(Activity activity) {
        handleEvent(ActivityEvent.PAUSED, new Date(), activity);
    }

    /**
     * Notifies the Activity Stopped Event
     *
     * @param activity
     */
    @Override
    public void onActivityStopped(Activity activity) {
        handleEvent(ActivityEvent.STOPPED, new Date(), activity);
    }

    /**
     * Not used
     *
     * @param activity
     * @param outState
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /**
     * Notifies the activity destroyed event
     *
     * @param activity
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        handleEvent(ActivityEvent.DESTROYED, new Date(), activity);
    }

    /**
     * Handle an Activity Lifecycle event and dispatch the results to notifiy the listeners
     *the applications new state
     * Handle the application changing states for the activity on resume, stop and pause of current activities.

     * This method handles important cases for any activity being either resumed with the application or the activity being
     * first to resume the application

     * @param event    The current event
     * @param date     The date at which the event has been registered
     * @param activity The related activity of this event
     */
    private void handleEvent(ActivityEvent event, Date date, Activity activity) {

        // Notify the event listeners directly
        notifyEventListeners(event, date, activity);

        // Manage the application states for the callbacks
        switch (event) {

            // Event listeners hear every event first, before any state change. CREATED and STARTED
            // affect nothing else.
            case CREATED:

                break;
            case STARTED:

                break;
            case RESUMED:

                // If the current activity class is empty, which means this is the first resumed activity
                // and the application just gone in FOREGROUND
                if (currentActivityClass == null) {
                    // On the first resume, activity listeners are told before state listeners
                    // receive FOREGROUND.
                    notifyActivityChanged(activity);
                    setAppState(AppState.FOREGROUND);
                }
                // Else we need to handle the different cases :
                // - Recover the application from background
                // - Start an activity and pause a second one
                else {
                    // if the resumed activity is the previous one
                    // =================================================
                    if (previousActivityClass != null && activity.getClass() == previousActivityClass) {
                        // Returning to the previous class notifies a change. The state turns
                        // FOREGROUND only if it was BACKGROUND.
                        notifyActivityChanged(activity);
                        if (appState == AppState.BACKGROUND)
                            setAppState(AppState.FOREGROUND);
                        else {
                            // Commute
                            currentActivityClass = previousActivityClass;
                            // Clearing previous means that going back once more is not matched as
                            // a return.
                            previousActivityClass = null;
                        }
                    }
                    // if the activity is the same as the current this means this is a refresh of it
                    else if (activity.getClass() == currentActivityClass) {
                        // Notify the activity was refreshed
                        notifyActivityRefreshed(activity);
                        // On a resume of the same class, activity listeners get onForeground
                        // through notifyActivityRefreshed.
                        if (appState == AppState.BACKGROUND)
                            setAppState(AppState.FOREGROUND);
                    } else {
                        // Set the previous activity
                        previousActivityClass = currentActivityClass;

                        // Set the new current activity
                        currentActivityClass = activity.getClass();

                        // Notify callbacks
                        notifyActivityChanged(activity);
                        // In every branch, current ends up as the resumed class once the switch
                        // has run.
                        if (appState == AppState.BACKGROUND)
                            setAppState(AppState.FOREGROUND);

                    }

                }

                // Current Activity
                currentActivityClass = activity.getClass();

                break;
            case PAUSED:
            // PAUSED and STOPPED of the current class both set BACKGROUND, even when another
            // activity is about to resume. The next RESUMED restores FOREGROUND. Configuration
            // changes and an already BACKGROUND state cause no event.
            case STOPPED:
                // Testing the activity class is the current activity class
                if (currentActivityClass == activity.getClass() && !activity.isChangingConfigurations() && appState != AppState.BACKGROUND) {
                    // The application is then BACKGROUND
                    setAppState(AppState.BACKGROUND);
                    break;
                }
                break;
            // Destroying the current class while in BACKGROUND clears it, so the next resume is
            // handled as the first one.
            case DESTROYED:
                // if the activity is the same as originally set and the application is in background
                if (appState == AppState.BACKGROUND && activity.getClass() == currentActivityClass) {
                    // Reset the current activity class
                    currentActivityClass = null;
                }
                break;
        }
    }

    /**
     * Set the state of the application tracked and fire its related event
     *
     * @param state
     */
    private synchronized void setAppState(AppState state) {
        // The field is set before notifying, so listeners reading appState see the new value.
        // Listeners run synchronously inside this object's lock.
        appState = state;

        // Notify the state listeners
        if (stateListeners != null)
            for (ResultListener listener : stateListeners)
                listener.onResult(state);
    }

    private synchronized void notifyActivityChanged(Activity activity) {
        Log.d(TAG, "onActivityChanged :" + activity.getClass().getSimpleName());
        if (activityListeners != null)
            for (ActivityLifecycleListener listener : activityListeners)
                listener.onForeground(activity);
    }

    /**
     * A refresh of the current activity is reported through onForeground, as it is resuming.
     */
    private synchronized void notifyActivityRefreshed(Activity activity) {
        if (activityListeners != null)
            for (ActivityLifecycleListener listener : activityListeners)
                listener.onForeground(activity);
    }

    private synchronized void notifyEventListeners(ActivityEvent event, Date date, Activity activity) {
        if (eventListeners != null)
            for (TimedEventListener listener : eventListeners)
                listener.onTimedEvent(event, date, activity);
    }

    /**
     * Attach a handler on the manager to be called on a new state available
     *
     * @param listener The listener
     */
    public synchronized void addStateListener(ResultListener listener) {
        // "enable" here means register().
        if (stateListeners == null) {
            Log.e(TAG, "You must call enable before registering a listener");
        } else {
            stateListeners.add(listener);
        }
    }

    /**
     * Remove a listener from the list of observers to the state of this manager
     *
     * @param listener The listener to remove
     */
    public synchronized void removeStateListener(ResultListener listener) {
        if (stateListeners == null) {
            Log.e(TAG, "Your LifeCycle Manager isn't enabled");
        } else {
            // Only one occurrence is removed. Adding does not check for duplicates, so a listener
            // added twice receives each callback twice.
            if (stateListeners.contains(listener))
                stateListeners.remove(listener);
        }
    }

    public synchronized void addActivityListener(ActivityLifecycleListener listener) {
        if (activityListeners == null) {
            Log.e(TAG, "You must call enable before registering a listener");
        } else {
            activityListeners.add(listener);
        }
    }

    public synchronized void removeActivityListener(ActivityLifecycleListener listener) {
        if (activityListeners == null) {
            Log.e(TAG, "Your LifeCycle Manager isn't enabled");
        } else {
            if (activityListeners.contains(listener))
                activityListeners.remove(listener);
        }
    }
}
