/*
 * Responds to connectivity broadcasts by driving the DownloadTaskManager singleton. Wi-Fi resumes
 * the download groups, mobile data re-applies each unit's download setting, and losing the
 * connection stops every group. onReceive does nothing when DexBridge reports the SDK as disabled.
 * Otherwise it wraps handleConnectivityChange in a StartTimeStats measure, and the constructors
 * time construction the same way.
 */
package com.nativex.msdk.videocommon.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.LocationBridge;
import com.safedk.android.internal.partials.NativeXNetworkBridge;
import com.safedk.android.utils.Logger;

public class NetStateOnReceive extends BroadcastReceiver {

	/**
	 * The argument is evaluated first, so logConstruction runs before this body logs again and
	 * starts the measure.
	 */
	private NetStateOnReceive(StartTimeStats startTimeStats) {
		super();
		Logger.d("NativeX|SafeDK: Execution> Lcom/nativex/msdk/videocommon/download/NetStateOnReceive;-><init>()V");
		DexBridge.startMeasureIfSDKEnabled("com.nativex|Lcom/nativex/msdk/videocommon/download/NetStateOnReceive;-><init>()V");
	}

	/**
	 * Order: logConstruction logs, the private constructor logs and starts the measure, then this
	 * line stops it.
	 */
	public NetStateOnReceive() {
		this(logConstruction());
		StartTimeStats.getInstance().stopMeasure("Lcom/nativex/msdk/videocommon/download/NetStateOnReceive;-><init>()V");
	}

	// Logs the construction before delegating to the measuring constructor
	private static StartTimeStats logConstruction() {
		Logger.d("NativeX|SafeDK: Execution> Lcom/nativex/msdk/videocommon/download/NetStateOnReceive;-><init>()V");
		return StartTimeStats.getInstance();
	}

	/**
	 * A null intent returns DexBridge's placeholder string instead of throwing.
	 */
	public static String getIntentAction(Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getAction()Ljava/lang/String;");
		if (intent == null) {
			return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
		}
		return intent.getAction();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.d("NativeX|SafeDK: Execution> Lcom/nativex/msdk/videocommon/download/NetStateOnReceive;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
		// When the SDK is disabled, no measure is started and nothing is handled.
		if (!DexBridge.isSDKEnabled("com.nativex")) {
			return;
		}
		LocationBridge.monitorLocationAccess("com.nativex", intent, "onReceive");
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.nativex",
				"Lcom/nativex/msdk/videocommon/download/NetStateOnReceive;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
		// stopMeasure is always reached, because handleConnectivityChange catches every Exception.
		this.handleConnectivityChange(context, intent);
		instance.stopMeasure("Lcom/nativex/msdk/videocommon/download/NetStateOnReceive;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
	}

	/**
	 * Acts only on CONNECTIVITY_ACTION and ignores every other action.
	 */
	public void handleConnectivityChange(Context context, Intent intent) {

        try {
            String action = getIntentAction(intent);
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                ConnectivityManager manager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = NativeXNetworkBridge.connectivityManagerGetActiveNetworkInfo(manager);
                // Counts as connected only when an active network exists and the bridge reports it
                // available.
                boolean isConnected = activeNetwork != null && NativeXNetworkBridge.networkInfoIsAvailable(activeNetwork);
                if (isConnected) {
                    if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                        // Passing true means Wi-Fi does not override an earlier pause: resumeAll
                        // returns early while paused is set.
                        DownloadTaskManager.getInstance().resumeAll(true);
                    } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                        // Mobile data leaves the choice to each unit's download type. Other
                        // network types change nothing.
                        DownloadTaskManager.getInstance().refreshTaskStates();
                    }
                } else {
                    // Stops every group but clears paused, so the next Wi-Fi connection restarts
                    // them through resumeAll(true).
                    DownloadTaskManager.getInstance().setPaused(false);
                }
            }
        } catch (Exception e) {
            // Errors such as a null context are printed and swallowed, so onReceive still finishes
            // its measure.
            e.printStackTrace();
        }
    }

}
