package com.dralatec.traceback.events;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.SafeRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Application-level wrapper for remote settings from the network
public final class SettingsManager extends ReportHolder {

    private static char[] charTable;
    private static long xorKey;
    private final int defaultExpiry;
    private final int defaultTimeout;
    private final double defaultScale;
    private final int defaultRetryInterval;
    private final boolean enabled = true;
    private final boolean verbose = false;
    private final boolean active;
    private Endpoints keys;
    private AsyncRequestHandler loader;

    private SettingsFlag appInfo;
    private RemoteSettings networkConfig;
    private TracebackSettings deviceConfig;

    PreferenceStore store;
    private boolean paused;
    private List<ResultListener> pendingCallbacks;
    private List<ResultListener> deferredCallbacks;

    Handler handler;
    private DeviceInfoBuilder storage;

    public SettingsManager(Context context,
                           AsyncRequestHandler requestHandler,
                           Endpoints endpoints,
                           SettingsStore deviceInfoConfig,
                           boolean active) {
        defaultExpiry = (int) TimeUnit.HOURS.toMillis(24);
        defaultTimeout = (int) TimeUnit.SECONDS.toMillis(5);
        defaultRetryInterval = (int) TimeUnit.HOURS.toMillis(12);
        defaultScale = 5.0;

        this.store = new PreferenceStore(context, decode(0, '\u0000', 28).intern(), decode(28, '\u0000', 20).intern());
        this.loader = requestHandler;
        this.paused = false;
        this.active = active;

        this.keys = endpoints;
        this.storage = new DeviceInfoBuilder(context, deviceInfoConfig);
        this.handler = new Handler(Looper.getMainLooper());
        JSONObject stored = loadStoredSettings();
        RemoteConfig serverConfig = new RemoteConfig();
        setUp(stored, serverConfig);
        this.pendingCallbacks = new ArrayList<>();
        this.deferredCallbacks = new ArrayList<>();
    }

    private synchronized void setUp(JSONObject config, RemoteConfig listener) {
        this.appInfo = new SettingsFlag(listener);
        this.networkConfig = new RemoteSettings(listener);
        this.deviceConfig = new TracebackSettings(listener);
        setJson(config);
        setListener(listener);
    }

    public final boolean isActive() {
        return this.active;
    }

    public final synchronized TraceConfig getAppInfo() {
        return new TraceConfig().setNames(this.appInfo.getDetails().getNames())
                .setLevel(this.appInfo.getDetails().getLevel())
                .setEntries(this.appInfo.getDetails().getEntries())
                .setCount(this.appInfo.getDetails().getCount())
                .setEnabled(this.appInfo.isEnabled())
                .setActive(this.appInfo.isActive());
    }

    public final synchronized TraceConfig2 getNetworkConfig(boolean fresh) {
        return this.networkConfig.build(fresh);
    }

    public final synchronized SessionToken getDeviceConfig() {
        return this.deviceConfig.getToken();
    }

    @Override
    public final synchronized void setJson(JSONObject json) {
        super.setJson(json);
        this.appInfo.setJson(json);
        this.networkConfig.setJson(json);
        this.deviceConfig.setJson(json);
    }

    public final synchronized void setPaused(boolean paused) {
        this.paused = paused;
    }

    public final synchronized boolean isPaused() {
        return this.paused;
    }

    public final void runOnHandler(ConfigSource handler, final ResultListener callback) {
        final SettingsManager settings = this;
        getListener().load(handler, new SafeRunnable() {
            @Override
            public final void safeRun() {
                callback.handleResult(settings);
            }
        });
    }

    private JSONObject loadStoredSettings() {
        String preferencesPayload = this.store.getString(decode(48, '\u0000', 13).intern());
        if (preferencesPayload != null) {
            try {
                return new JSONObject(preferencesPayload);
            } catch (JSONException jsonException) {
            }
        }
        return new JSONObject();
    }

    public final void fetchSettings() {
        setPaused(false);
        loader.request(keys.buildUrl(decode(61, '\u579c', 6).intern()), new SettingsFetchListener(this));
    }

    final synchronized void flushPending() {
        if (this.handler != null) {
            final SettingsManager manager = this;
            this.handler.post(new SafeRunnable() {
                @Override
                public final void safeRun() {
                    manager.setPaused(true);
                    for (ResultListener event : manager.pendingCallbacks) {
                        event.handleResult(manager);
                    }
                    manager.pendingCallbacks.clear();
                    for (ResultListener event : manager.deferredCallbacks) {
                        event.handleResult(manager);
                    }
                }
            });
        }
    }

    public final synchronized void registerCallback(final ResultListener callback, final boolean deferred) {
        if (this.handler == null) {
            return;
        }
        final SettingsManager manager = this;
        this.handler.post(new SafeRunnable() {
            @Override
            public final void safeRun() {
                if (deferred) {
                    manager.deferredCallbacks.add(callback);
                }
                if (manager.isPaused()) {
                    callback.handleResult(manager);
                    return;
                }
                if (!deferred) {
                    manager.pendingCallbacks.add(callback);
                }
            }
        });
    }

    public final boolean isReportingEnabled() {
        return getJson().optBoolean(decode(67, '\u0000', 3).intern(), false);
    }

    public final double getSampleRate() {
        double defaultSampleRate = getJson().optDouble(decode(70, '\u0000', 3).intern(), defaultScale);
        return defaultSampleRate;
    }

    public final boolean isTrackingEnabled() {
        boolean defaultLoggerEnabled = getJson().optBoolean(decode(73, '\u0000', 3).intern(), true);
        return defaultLoggerEnabled;
    }

    public final int getCacheTtl() {
        JSONObject json = getJson();
        String ttlKey = decode(76, '\u031e', 3);
        return json.optInt(ttlKey.intern(), defaultExpiry);
    }

    public final int getTimeout() {
        int defaultMaxDisk = getJson().optInt(decode(79, '\u0000', 3).intern(), defaultTimeout);
        return defaultMaxDisk;
    }

    public final int getRetryInterval() {
        JSONObject json = getJson();
        String intervalKey = decode(82, '\u0000', 3);
        return json.optInt(intervalKey.intern(), defaultRetryInterval);
    }

    public final List<String> getKeyList() {
        List<String> keys = new ArrayList<>();
        JSONArray keyArray = getJson().optJSONArray(decode(85, '\u4eb6', 3).intern());
        if (keyArray != null) {
            for (int i = 0; i < keyArray.length(); i++) {
                keys.add(keyArray.optString(i));
            }
        }
        return keys;
    }

    // Shifts the stored server time forward by half of the given request duration
    static void adjustServerTime(JSONObject json, long requestDuration) {
        if (json.has(decode(88, '\u0000', 3).intern())) {
            try {
                json.put(decode(88, '\u0000', 3).intern(), json.optLong(decode(88, '\u0000', 3).intern()) + requestDuration / 2L);
            } catch (JSONException e) {
            }
        }
    }

    // Decodes an obfuscated string from the character table
    static String decode(int offset, char key, int length) {
        try {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (charTable[offset + i] ^ i * xorKey ^ key);
        }
        return new String(chars);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    static void initStaticFields() {
        charTable = new char[]{};
        xorKey = 2904569745708700360L;
    }

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/df;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats.getInstance().startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/df;-><clinit>()V");
            initStaticFields();
            StartTimeStats.getInstance().stopMeasure("Lcom/dralatec/traceback/i/df;-><clinit>()V");
        }
    }
}
