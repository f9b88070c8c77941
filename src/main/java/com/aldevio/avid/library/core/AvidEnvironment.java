/*
 * Keeps one process-wide environment object, built at class load only if the SDK is enabled, that
 * caches the application package name and reports fixed version and partner strings.
 */
package com.aldevio.avid.library.core;

import android.content.Context;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class AvidEnvironment {

	private static AvidEnvironment instance = null;
	
	private String packageName;
	
	// The instance is only created while SafeDK has the SDK enabled
	static
	{
		Logger.d("IntegralAdScience|SafeDK: Execution> Lcom/aldevio/avid/library/a/b;-><clinit>()V");
		if(DexBridge.isSDKEnabled("com.aldevio")){
			StartTimeStats.getInstance().startMeasure("com.aldevio", "Lcom/aldevio/avid/library/a/b;-><clinit>()V");
		instance = new AvidEnvironment();
		
		StartTimeStats.getInstance().stopMeasure("Lcom/aldevio/avid/library/a/b;-><clinit>()V");
		}
	}

	/**
	 * Returns null if the SDK was disabled at class load, because the static block then skips
	 * construction.
	 */
	public static AvidEnvironment getInstance() {
		return instance;
	}
	
	public void initPackageName(final Context context)
	{
		// Only the first call sets the name; later calls, even with another context, keep it.
		if (packageName == null) {
			packageName = context.getApplicationContext().getPackageName();
		}
	}
	
	public String getPackageName() {
		return packageName;
	}

	public String getVersion() {
		return "3.5.0";
	}

	public String getPartnerName() {
		return "inmobi";
	}
}
