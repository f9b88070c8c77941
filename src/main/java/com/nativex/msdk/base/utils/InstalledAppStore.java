/*
 * Persists a set of installed-app records, each a campaign id and package name, as one JSON array
 * string in the private "installed" preferences file under the key "<appId>_installed". A single
 * lazily created instance holds the Context that both methods use. loadInstalled parses the stored
 * array back into a CopyOnWriteArraySet, and saveInstalled overwrites the stored string with the
 * JSON of a given set. Saving keys by the app id from SdkController, so a later load finds that
 * data only when it is called with the same id.
 */
package com.nativex.msdk.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nativex.msdk.base.controller.SdkController;
import com.nativex.msdk.base.entity.InstalledApp;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstalledAppStore
{
	private static InstalledAppStore instance = null;
	private SharedPreferences preferences;
	private Context context;

	// SafeDK instrumentation: logs and times the class initialization
	static
	{
		Logger.d("NativeX|SafeDK: Execution> Lcom/nativex/msdk/base/utils/j;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.nativex"))
		{
			StartTimeStats stats = StartTimeStats.getInstance();
			stats.startMeasure("com.nativex", "Lcom/nativex/msdk/base/utils/j;-><clinit>()V");
			staticInit();
			stats.stopMeasure("Lcom/nativex/msdk/base/utils/j;-><clinit>()V");
		}
	}

	/**
	 * Only the Context passed on the first call is kept; later calls get the same instance
	 * whatever context they pass.
	 */
	public static InstalledAppStore getInstance(Context context)
	{
		if (instance == null)
		{
			synchronized (InstalledAppStore.class)
			{
				if (instance == null)
				{
					instance = new InstalledAppStore(context);
				}
			}
		}
		return instance;
	}

	private InstalledAppStore(Context context)
	{
		this.context = context;
	}

	/**
	 * Returns an empty set when there is no context, nothing is stored under the key, or the
	 * string is empty. A parse error partway through still returns the entries read before it.
	 */
	public final CopyOnWriteArraySet<InstalledApp> loadInstalled(String appId)
	{
		CopyOnWriteArraySet<InstalledApp> appStoreList = new CopyOnWriteArraySet<InstalledApp>();

		if (context != null)
		{
			try
			{
				preferences = context.getSharedPreferences("installed", Context.MODE_PRIVATE);
				if (preferences != null)
				{
					String strInstalledApps = preferences.getString(appId + "_installed", "");
					if (!TextUtils.isEmpty(strInstalledApps))
					{
						JSONArray mArray = new JSONArray(strInstalledApps);

						for (int i = 0; i < mArray.length(); i++)
						{
							InstalledApp installedApp = new InstalledApp();
							JSONObject map = (JSONObject) mArray.getJSONObject(i);

							// optString yields an empty string for a missing field, so a record
							// without campaignId still becomes an entry.
							installedApp.setCampaignId(map.optString("campaignId"));
							installedApp.setPackageName(map.optString("packageName"));

							appStoreList.add(installedApp);
						}
					}
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return appStoreList;
	}

	/**
	 * Replaces the whole stored list rather than merging with it. Any exception while converting
	 * or writing is printed and swallowed, leaving the previous value in place.
	 */
	public final void saveInstalled(Set<InstalledApp> installedApps)
	{
		if (installedApps != null && installedApps.size() >= 0)
		{
			try
			{
				String strContactSet = InstalledApp.toJsonString(installedApps);
				if (context != null)
				{
					preferences = context.getSharedPreferences("installed",
							Context.MODE_PRIVATE);
					if (preferences != null)
					{
						SharedPreferences.Editor editor = preferences.edit();
						if (editor != null)
						{
							// The key comes from the controller's app id, not from a parameter, so
							// it matches loadInstalled(appId) only when both ids are equal.
							editor.putString(SdkController.getInstance().getAppId() + "_installed",
									strContactSet);
							// commit writes synchronously, so a following loadInstalled sees the
							// new value.
							editor.commit();
						}
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	static void staticInit()
	{
	}

}
