/*
 * Starts the NativeX SDK for Fyber mediation from one server parameter and supplies a
 * NativeXVideoAdapter, while returning null for banners and interstitials. a(Activity, Map) splits
 * the FYBNativeXAppID value into appId, appKey and an optional applicationId. It then either logs
 * why it won't start, or schedules initSdk on the UI thread and builds the video adapter. initSdk
 * builds the SDK configuration map from those fields and calls init with the Activity's
 * Application. Each NativeX call goes through a static helper that logs it and, only while SafeDK
 * reports com.nativex enabled, calls NativeX and times the call; otherwise the helper returns
 * null, an empty object, or nothing.
 */
package com.fyber.mediation.nativex;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.fyber.mediation.annotations.AdapterDefinition;
import com.fyber.mediation.d;
import com.fyber.utils.c;
import com.nativex.msdk.NativeXSDK;
import com.nativex.msdk.out.NativeXSDKFactory;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The version here matches the string b() returns, so both need changing together.
 */
@AdapterDefinition(apiVersion = 5, name = "Nativex", sdkFeatures = {"banners", "blended"}, version = "8.1.22-r1")
public class NativeXAdapter extends d {
    private String appId;
    private String appKey;
    private String applicationId;
    // Weak, so the adapter does not keep the Activity alive. initSdk dereferences it, so it has to
    // be set before initSdk runs.
    private WeakReference<Activity> activityReference;
    private NativeXVideoAdapter videoAdapter;
    boolean started = false;

    @Override
    public com.fyber.ads.banners.mediation.b<? extends d> e() {
        // This adapter offers neither banners nor interstitials; only c() returns an adapter.
        return null;
    }

    @Override
    public com.fyber.ads.interstitials.c.a_2<? extends d> d() {
        return null;
    }

    @Override
    public boolean a(Activity activity, Map<String, Object> map) {
        String str;
        try {
            // Parsed before any check, so the checks below see the fields it sets. A blank or
            // malformed value leaves those fields unchanged.
            parseServerParams(d.a(map, "FYBNativeXAppID", String.class));
            this.activityReference = new WeakReference<>(activity);
            this.started = false;
            // The first failing check picks the message that is logged before returning false; a
            // start succeeds only when all three checks pass.
            if (c.a(this.appId)) {
                str = "You need to provide the parameter: 'FYBNativeXAppID . NativeX Adapter won’t start";
            } else if (c.a(this.appKey)) {
                str = "You need to provide the parameter: 'FYBNativeXAppKEY . NativeX Adapter won’t start";
            } else if (Build.VERSION.SDK_INT < 11) {
                str = "NativeX is not supported for devices lower than API 11";
            } else {
                // runOnUiThread runs initSdk at once when already on the UI thread and posts it
                // otherwise, so initSdk may run before or after the video adapter below is built.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NativeXAdapter.this.initSdk();
                    }
                });
                this.videoAdapter = new NativeXVideoAdapter(this, activity, map, f());
                return true;
            }
            com.fyber.utils.a_2.a("NativeXFyberAdapter", str);
            return false;
        } catch (Exception e2) {
            com.fyber.utils.a_2.a("NativeXFyberAdapter", "Caught unhandled exception", e2);
            return false;
        }
    }

    private void initSdk() {
        com.nativex.msdk.config.system.a_2 sdk = callGetNativeXSDK();
        // Checked again with TextUtils.isEmpty because initSdk can run later on the UI thread; if
        // either value is empty, only an error is logged.
        if (!TextUtils.isEmpty(this.appId) && !TextUtils.isEmpty(this.appKey)) {
            Map<String, String> mVConfigurationMap = callGetMVConfigurationMap(sdk, this.appId, this.appKey);
            // applicationID is added only when the server value had a third part; otherwise the
            // map goes to init exactly as the SDK returned it.
            if (!TextUtils.isEmpty(this.applicationId)) {
                mVConfigurationMap.put("applicationID", this.applicationId);
            }
            // Passes the Application rather than the Activity; activityReference was set in
            // a(Activity, Map) before this runnable was scheduled.
            callInit(sdk, mVConfigurationMap, this.activityReference.get().getApplication());
            return;
        }
        com.fyber.utils.a_2.a("NativeXFyberAdapter", "APPID OR APPKEY IS NULL");
    }

    @Override
    public com.fyber.ads.videos.b.a_2<? extends d> c() {
        return this.videoAdapter;
    }

    private void parseServerParams(String str) {
        String[] split;
        if (!TextUtils.isEmpty(str)) {
            try {
                // Accepts three or more digits, a dash, and three or more letters or digits,
                // optionally followed by a dash and a run of letters, digits and dots. For
                // example, "12345-abcKey9-my.app" gives appId "12345", appKey "abcKey9" and
                // applicationId "my.app", while "12-abc" fails the pattern and is only logged.
                if (!Pattern.compile("^[0-9]{3,}-[a-zA-Z0-9]{3,}(|-[a-zA-Z0-9\\.]+)$").matcher(str).matches()) {
                    Log.e("", "The server parameter is error ");
                } else if (str != null && (split = str.split("-")) != null && split.length > 0) {
                    this.appId = split[0];
                    if (split.length > 1) {
                        this.appKey = split[1];
                        if (split.length > 2) {
                            this.applicationId = split[2];
                        }
                    }
                }
            } catch (Exception unused) {
                com.fyber.utils.a_2.a("NativeXFyberAdapter", "String params parse failed");
            }
        }
    }

    // The helpers below reach the NativeX SDK only while SafeDK has it enabled, timing each call.

    public static com.nativex.msdk.config.system.a_2 callGetNativeXSDK() {
        Logger.d("NativeX|SafeDK: Call> Lcom/nativex/msdk/out/NativeXSDKFactory;->getNativeXSDK()Lcom/nativex/msdk/config/system/a;");
        if (!DexBridge.isSDKEnabled("com.nativex")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.nativex",
                "Lcom/nativex/msdk/out/NativeXSDKFactory;->getNativeXSDK()Lcom/nativex/msdk/config/system/a;");
        com.nativex.msdk.config.system.a_2 nativeXSDK = NativeXSDKFactory.getNativeXSDK();
        instance.stopMeasure("Lcom/nativex/msdk/out/NativeXSDKFactory;->getNativeXSDK()Lcom/nativex/msdk/config/system/a;");
        return nativeXSDK;
    }

    public static Map callGetMVConfigurationMap(NativeXSDK sdk, String appId, String appKey) {
        Logger.d("NativeX|SafeDK: Call> Lcom/nativex/msdk/NativeXSDK;->getMVConfigurationMap(Ljava/lang/String;Ljava/lang/String;)Ljava/util/Map;");
        if (!DexBridge.isSDKEnabled("com.nativex")) {
            // With NativeX disabled, the caller receives an empty object from
            // DexBridge.generateEmptyObject instead of the SDK's map.
            return (Map) DexBridge.generateEmptyObject("Ljava/util/Map;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.nativex",
                "Lcom/nativex/msdk/NativeXSDK;->getMVConfigurationMap(Ljava/lang/String;Ljava/lang/String;)Ljava/util/Map;");
        Map<String, String> mvConfigurationMap = sdk.getMVConfigurationMap(appId, appKey);
        instance.stopMeasure("Lcom/nativex/msdk/NativeXSDK;->getMVConfigurationMap(Ljava/lang/String;Ljava/lang/String;)Ljava/util/Map;");
        return mvConfigurationMap;
    }

    public static void callInit(NativeXSDK sdk, Map configuration, Application application) {
        Logger.d("NativeX|SafeDK: Call> Lcom/nativex/msdk/NativeXSDK;->init(Ljava/util/Map;Landroid/app/Application;)V");
        if (!DexBridge.isSDKEnabled("com.nativex")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.nativex",
                "Lcom/nativex/msdk/NativeXSDK;->init(Ljava/util/Map;Landroid/app/Application;)V");
        sdk.init(configuration, application);
        instance.stopMeasure("Lcom/nativex/msdk/NativeXSDK;->init(Ljava/util/Map;Landroid/app/Application;)V");
    }

    @Override
    public String a() {
        // a() and b() report the same name and version that appear in the AdapterDefinition
        // annotation.
        return "Nativex";
    }

    @Override
    public String b() {
        return "8.1.22-r1";
    }
}
