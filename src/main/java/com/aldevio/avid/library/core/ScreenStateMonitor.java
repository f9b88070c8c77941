/*
 * Tracks whether the screen is usable by listening for screen-off, screen-on and user-present
 * broadcasts and keeping a screenOff flag. Once enabled, each change of that flag is pushed to
 * every registered session and then to the single listener. startMonitoring must run with a
 * context before broadcasts arrive, enable turns on notifications, and disable unregisters the
 * receiver and resets all state.
 */
package com.aldevio.avid.library.core;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.aldevio.avid.library.registry.SessionManager;
import com.aldevio.avid.library.core.session.internal.InternalAdSession;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.LocationBridge;
import com.safedk.android.utils.Logger;

public class ScreenStateMonitor {

	private static ScreenStateMonitor instance;
	
	private Context context;
	private BroadcastReceiver receiver;
	private ScreenStateListener listener;
	
	private boolean started;
	/**
	 * Starts false, so the screen counts as on until a screen-off broadcast arrives.
	 */
	private boolean screenOff;
	
	// The instance is only created while SafeDK has the SDK enabled
	static
	{
		Logger.d("IntegralAdScience|SafeDK: Execution> Lcom/aldevio/avid/library/a/e;-><clinit>()V");
		if(DexBridge.isSDKEnabled("com.aldevio")){
			StartTimeStats.getInstance().startMeasure("com.aldevio", "Lcom/aldevio/avid/library/a/e;-><clinit>()V");
		instance = new ScreenStateMonitor();
		
		StartTimeStats.getInstance().stopMeasure("Lcom/aldevio/avid/library/a/e;-><clinit>()V");
		}
	}

	public static ScreenStateMonitor getInstance() {
		return instance;
	}
	
	public void startMonitoring(final Context context)
	{
		// Unregistering before the context is replaced uses the old context, so a second call does
		// not leave the earlier receiver registered.
		unregisterReceiver();
		this.context = context;
		registerReceiver();
	}
	
	public void enable()
	{
		// Sessions are told the current state at once, since otherwise they get no update until
		// the flag next changes.
		started = true;
		
		notifySessions();
	}
	
	public void disable()
	{
		unregisterReceiver();
		
		context = null;
		started = false;
		screenOff = false;
		
		listener = null;
	}

	public boolean isScreenOn() {
		return !screenOff;
	}
	
	public void setListener(final ScreenStateListener listener) {
		this.listener = listener;
	}
	
	private void setScreenOff(final boolean isScreenOff)
	{
		// Repeated broadcasts with the same state are ignored; before enable, the flag still
		// changes but nobody is notified.
		if (screenOff != isScreenOff)
		{
			screenOff = isScreenOff;
			
			if (started)
			{
				notifySessions();
				
				if (listener != null)
				{
					listener.onScreenStateChanged(isScreenOn());
				}
			}
		}
	}
	
	private void registerReceiver()
	{
		receiver = new BroadcastReceiver() {
			
			// SafeDK measurement of the receiver's construction
			{
				Logger.d("IntegralAdScience|SafeDK: Execution> Lcom/aldevio/avid/library/a/e$1;-><init>(Lcom/aldevio/avid/library/a/e;)V");
				StartTimeStats stats = StartTimeStats.getInstance();
				Logger.d("IntegralAdScience|SafeDK: Execution> Lcom/aldevio/avid/library/a/e$1;-><init>(Lcom/aldevio/avid/library/a/e;)V");
				DexBridge.startMeasureIfSDKEnabled("com.aldevio|Lcom/aldevio/avid/library/a/e$1;-><init>(Lcom/aldevio/avid/library/a/e;)V");
				stats.stopMeasure("Lcom/aldevio/avid/library/a/e$1;-><init>(Lcom/aldevio/avid/library/a/e;)V");
			}
			
			@Override
			public void onReceive(final Context context, final Intent intent) {
				Logger.d("IntegralAdScience|SafeDK: Execution> Lcom/aldevio/avid/library/a/e$1;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
				// While the SDK is disabled, broadcasts are dropped without touching the flag.
				if (!DexBridge.isSDKEnabled("com.aldevio")) {
					return;
				}
								LocationBridge.monitorLocationAccess("com.aldevio", intent, "onReceive");StartTimeStats.getInstance().startMeasure("com.aldevio", "Lcom/aldevio/avid/library/a/e$1;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
				
				if (intent == null) {
											StartTimeStats.getInstance().stopMeasure("Lcom/aldevio/avid/library/a/e$1;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");return;
				}
				
				// Example: screen-off sets the flag true; turning the screen on at a lock screen
				// leaves it true; unlocking delivers user-present and sets it false, notifying
				// once.
				if (Intent.ACTION_SCREEN_OFF.equals(getIntentAction(intent))) {
					setScreenOff(true);
				}
				else if (Intent.ACTION_USER_PRESENT.equals(getIntentAction(intent))) {
					setScreenOff(false);
				}
				else if (Intent.ACTION_SCREEN_ON.equals(getIntentAction(intent))) {
					// The screen only counts as on once the keyguard is gone
					KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
					// Without a keyguard service, a screen-on broadcast changes nothing.
					if (keyguardManager != null) {
						if(!keyguardManager.inKeyguardRestrictedInputMode())
						{
							setScreenOff(false);
						}
					}
				}
				StartTimeStats.getInstance().stopMeasure("Lcom/aldevio/avid/library/a/e$1;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");}
			
			private String getIntentAction(final Intent intent) {
				Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getAction()Ljava/lang/String;");
				// A null intent is already handled in onReceive, so this branch does not run from
				// there.
				if (intent == null) {
					return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
				}
				return intent.getAction();
			}
		};

		IntentFilter filter = new IntentFilter();
		addFilterAction(filter, Intent.ACTION_SCREEN_OFF);
		addFilterAction(filter, Intent.ACTION_SCREEN_ON);
		addFilterAction(filter, Intent.ACTION_USER_PRESENT);
		
		// Calling startMonitoring with a null context makes this line throw.
		context.registerReceiver(receiver, filter);
	}
	
	private void unregisterReceiver()
	{
		// Without a context the receiver reference is kept, since it cannot be unregistered.
		if (context != null && receiver != null)
		{
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}
	
	private void notifySessions()
	{
		// Each session gets the same value the listener would see from isScreenOn.
		boolean isScreenOn = !screenOff;
		
		for (InternalAdSession session : SessionManager.getInstance().getSessions())
		{
			session.onScreenStateChanged(isScreenOn);
		}
	}
	
	public static void addFilterAction(final IntentFilter filter, final String action)
	{
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/IntentFilter;->addAction(Ljava/lang/String;)V");
		// A null filter is skipped silently.
		if (filter == null) {
			return;
		}
		filter.addAction(action);
	}
	
	/**
	 * Receives the new on or off state after every session has been told.
	 */
	public interface ScreenStateListener {
		void onScreenStateChanged(boolean isScreenOn);
	}
}
