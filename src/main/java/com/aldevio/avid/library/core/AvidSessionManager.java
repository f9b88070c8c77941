/*
 * Coordinates ad-session tracking as a singleton that listens to the session registry, the app
 * state tracker and the screen monitor. The first init stores the application context and starts
 * the monitor. Session-count changes hook it into the app state tracker, active-session changes
 * start or stop screen and view-tree tracking, and screen changes resume or pause view-tree
 * tracking.
 */
package com.aldevio.avid.library.core;

import android.app.Activity;
import android.content.Context;

import com.aldevio.avid.library.activity.ActivityTracker;
import com.aldevio.avid.library.core.utils.LibraryInitializer;
import com.aldevio.avid.library.registry.SessionFilter;
import com.aldevio.avid.library.registry.SessionManager;
import com.aldevio.avid.library.core.adsession.AdSessionHandle;
import com.aldevio.avid.library.core.adsession.internal.AdSession;
import com.aldevio.avid.library.tracking.ScreenStateMonitor;
import com.aldevio.avid.library.tracking.ViewTreeTracker;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class AvidSessionManager implements AppStateTracker.Callback2, ScreenStateMonitor.ScreenStateListener, SessionFilter {

	private static AvidSessionManager instance;
	
	private static Context context;

	// The instance is only created while SafeDK has the SDK enabled
	static
	{
		Logger.d("IntegralAdScience|SafeDK: Execution> Lcom/aldevio/avid/library/a/d;-><clinit>()V");
		if(DexBridge.isSDKEnabled("com.aldevio")){
			StartTimeStats.getInstance().startMeasure("com.aldevio", "Lcom/aldevio/avid/library/a/d;-><clinit>()V");
		instance = new AvidSessionManager();
		
		StartTimeStats.getInstance().stopMeasure("Lcom/aldevio/avid/library/a/d;-><clinit>()V");
		}
	}

	/**
	 * Returns null if the SDK was disabled when the class loaded.
	 */
	public static AvidSessionManager getInstance() {
		return instance;
	}
	
	public void init(final Context context)
	{
		// Setup runs once per stored context; since stopTracking clears the context, a later init
		// call repeats the whole setup.
		if (AvidSessionManager.context == null)
		{
			AvidSessionManager.context = context.getApplicationContext();
			
			ScreenStateMonitor.getInstance().start(AvidSessionManager.context);
			SessionManager.getInstance().setListener(this);
			
			LibraryInitializer.initialize(AvidSessionManager.context);
		}
	}
	
	public void registerSession(final AdSessionHandle session, final AdSession internalSession) {
		SessionManager.getInstance().registerSession(session, internalSession);
	}
	
	public AdSession getSession(final String sessionId) {
		return SessionManager.getInstance().getSession(sessionId);
	}
	
	public void registerActivity(final Activity activity)
	{
		ActivityTracker.getInstance().trackActivity(activity);
	}
	
	private void startTracking()
	{
		ScreenStateMonitor.getInstance().setListener(this);
		ScreenStateMonitor.getInstance().resume();
		
		// View-tree tracking starts right away only if the monitor reports the screen on;
		// otherwise it waits for onScreenStateChanged.
		if(ScreenStateMonitor.getInstance().isScreenOn())
		{
			ViewTreeTracker.getInstance().start();
		}
	}
	
	private void stopTracking()
	{
		ActivityTracker.getInstance().clear();
		ViewTreeTracker.getInstance().stop();
		ScreenStateMonitor.getInstance().stop();
		
		context = null;
	}
	
	private boolean shouldTrack() {
		return !SessionManager.getInstance().hasNoSessions();
	}
	
	// Resets every session's timer while the listener is detached
	private void pauseSessions()
	{
		// The listener is detached while timers are reset and then set to this manager again, so
		// afterwards it is this manager whatever it was before.
		SessionManager.getInstance().setListener(null);
		
		for (AdSession session : SessionManager.getInstance().getSessions())
		{
			session.getSessionTimer().reset();
		}
		
		SessionManager.getInstance().setListener(this);
	}

	@Override
	public void onAppStateChanged() {
		if (shouldTrack())
		{
			// Timers are reset on each app state change while any session exists; tracking
			// restarts only when some session is active.
			pauseSessions();
		
			if (SessionManager.getInstance().hasActiveSessions())
			{
				startTracking();
			}
		}
	}
	
	@Override
	public void onScreenStateChanged(final boolean isScreenOn) {
		if (isScreenOn)
		{
			ViewTreeTracker.getInstance().start();
		}
		else
		{
			ViewTreeTracker.getInstance().pause();
		}
	}
	
    @Override
    public void onEmptyStateChanged(final SessionManager sessionManager) {
        if (sessionManager.hasNoSessions()) {
            return;
        }
        // Setup proceeds only when sessions exist and the state flag is off; it then registers
        // this manager with the app state tracker and initializes it with the stored context.
        if (AvidState.isEnabled())
            return;
        AppStateTracker.reset();
        AppStateTracker.addCallback(this);
        AppStateTracker.reset();
        AppStateTracker.initialize(AvidSessionManager.context);
    }
    
    @Override
    public void onActiveStateChanged(final SessionManager sessionManager) {
        // Tracking starts only when active sessions exist and the state flag is on; any other
        // combination stops all trackers and clears the context.
        if (sessionManager.hasActiveSessions() && AvidState.isEnabled()) {
            startTracking();
            return;
        }
        stopTracking();
    }
}
