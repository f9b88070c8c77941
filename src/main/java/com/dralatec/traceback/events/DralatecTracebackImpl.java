package com.dralatec.traceback.events;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.SoomlaThreadBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.AdListener;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConfig;
import com.dralatec.traceback.DralatecTraceback;
import com.dralatec.traceback.UidReadyCallback;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DralatecTracebackImpl extends DralatecTraceback {
    private static DralatecTracebackImpl sharedInstance;
    private static char[] encodedChars;
    private static long decodeKey;
    Backend backend;
    ConfigSource configSource;
    Context context;
    ConnectorManager connectorManager;
    AsyncRequestHandler requestHandler;
    EventReporter2 eventReporter;
    PreferenceStore preferenceStore;
    SettingsManager settingsManager;
    boolean initialized = false;
    private boolean shutDown = false;
    private boolean consentFlag = false;
    private boolean loggingEnabled = false;
    private AdEventTracker crossPromoHandler = null;
    private JsonEvents purchaseEvents = null;
    private JsonListSender tagSender = null;
    private SettingsStore userData = new SettingsStore();
    Endpoints endpoints = new Endpoints();

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/cl;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/cl;-><clinit>()V");
            safedkStaticInit();
            instance.stopMeasure("Lcom/dralatec/traceback/i/cl;-><clinit>()V");
        }
    }

    static void safedkStaticInit() {
        initStrings();
        sharedInstance = null;
    }

    public static DralatecTracebackImpl getInstance() {
        synchronized (DralatecTracebackImpl.class) {
            if (sharedInstance == null) {
                sharedInstance = new DralatecTracebackImpl();
            }
        }

        return sharedInstance;
    }

    private DralatecTracebackImpl() {
    }

    @Override
    public void initialize(Application application, String apiKey) {
        this.startWithConfig(application, null, apiKey, null);
    }

    @Override
    public void initialize(Application application, String apiKey, DralatecConfig config) {
        this.startWithConfig(application, null, apiKey, config);
    }

    @Override
    public void initialize(Activity activity, String apiKey) {
        this.startWithConfig(activity.getApplication(), activity, apiKey, null);
    }

    @Override
    public void initialize(Activity activity, String apiKey, DralatecConfig config) {
        this.startWithConfig(activity.getApplication(), activity, apiKey, config);
    }

    private void startWithConfig(Application application, Activity activity, String apiKey, @Nullable DralatecConfig config) {
        DralatecConfig effectiveConfig;
        if (config != null) {
            effectiveConfig = config;
        } else {
            effectiveConfig = new DralatecConfig.Builder().build();
        }

        String userId = effectiveConfig.getUserId();
        // Without an explicitly set user id the advertising id is fetched and used instead
        boolean useAdvertisingId = !effectiveConfig.isUserIdSet();
        this.startSdk(application, activity, apiKey, userId, useAdvertisingId, effectiveConfig.isTestMode(),
                effectiveConfig.isCollectAdvertisingId(), effectiveConfig.shouldValidateVersions(),
                effectiveConfig.shouldSendAttributionData());
    }

    private void startSdk(Application application, Activity activity, String apiKey, String userId,
            boolean useAdvertisingId, boolean isTestMode, boolean collectAdIds, boolean checkVersions,
            boolean sendAttributionData) {
        if (this.isShutdown()) {
            LogUtils.ExtLogError(decode(0, 16, '\u1aca').intern(), decode(16, 48, '\ufabe').intern());
            return;
        }

        if (this.initialized) {
            LogUtils.LogDebug(decode(0, 16, '\u1aca').intern(), decode(64, 39, '\u0000').intern());
            return;
        }

        if (TextUtils.isEmpty(userId) && !useAdvertisingId) {
            LogUtils.ExtLogError(decode(0, 16, '\u1aca').intern(), decode(103, 51, '\u2823').intern());
            return;
        }

        ActivityTracker.getInstance().attach(application, activity);
        AdvertisingHelper.getInstance().start();
        TouchOverlay.getInstance().install();
        if (useAdvertisingId) {
            this.getUserData().setActive(useAdvertisingId);
            getGAIDWithFallbackAsync(application.getApplicationContext(), new UidReadyCallback() {
                @Override
                public final void onUidReady(String uid) {
                    startSdk(application, activity, apiKey, uid, false, isTestMode, collectAdIds, checkVersions,
                            sendAttributionData);
                }
            });
            return;
        }

        if (!TextUtils.isEmpty(apiKey)) {
            HandlerDispatcher.postToBackgroundThread(new StartupTask(this, application, isTestMode, activity, apiKey, collectAdIds,
                    checkVersions, sendAttributionData, userId));
            return;
        }

        LogUtils.ExtLogError(decode(0, 16, '\u1aca').intern(), decode(154, 49, '\ua14f').intern());
    }

    final synchronized SettingsStore getUserData() {
        return this.userData;
    }

    @Override
    public synchronized void shutdown() {
        this.shutdownInternal(false);
    }

    @Override
    public void setUserConsent(boolean consent) {
        this.getUserData().setEnabled(consent);
    }

    @Override
    public void getGAIDWithFallbackAsync(Context context, UidReadyCallback callback) {
        SoomlaThreadBridge.threadStart(new Thread(new UidFetchTask(this, context, callback)));
    }

    private synchronized void shutdownInternal(boolean skipShutdownEvent) {
        try {
            if (this.isShutdown()) {
                LogUtils.ExtLogError(decode(0, 16, '\u1aca').intern(), decode(203, 37, '\u4232').intern());
                return;
            }

            if (this.initialized) {
                if (!skipShutdownEvent) {
                    this.eventReporter.sendEvent(decode(300, 11, '\u0000').intern(), new JSONObject());
                }

                this.shutDown = true;
                SessionRegistry.getInstance(this.context).stop();
                this.connectorManager.shutdown();
                this.requestHandler.stop();
                this.eventReporter.stop();
                return;
            }

            LogUtils.ExtLogError(decode(0, 16, '\u1aca').intern(), decode(240, 60, '\u0000').intern());
        } catch (Exception e) {
            TraceLogger.logError(decode(0, 16, '\u1aca').intern(), decode(311, 19, '\u0000').intern(), e, true);
        }
    }

    private synchronized boolean isShutdown() {
        return this.shutDown;
    }

    @Override
    public void changeUserId(String userId) {
        try {
            if (!this.isValidUserId(userId)) {
                return;
            }

            boolean changed = !userId.equals(this.getUserData().getSecret());
            boolean inForeground = ActivityTracker.getInstance().isAppInForeground();
            if (changed && inForeground) {
                this.eventReporter.scheduleSend(true);
            }

            this.setUserId(this.context, userId, changed, true, inForeground);
        } catch (Exception e) {
            TraceLogger.logError(decode(0, 16, '\u1aca').intern(),
                    new StringBuilder().append(decode(330, 21, '\u0000').intern()).append(userId).toString(), e, true);
        }
    }

    @Override
    public void addExtraUserId(String extraUserId) {
        if (this.isValidUserId(extraUserId)) {
            String uidKey = new StringBuilder().append(this.getUserData().getSecret())
                    .append(decode(1485, 16, '\u0000').intern()).append(extraUserId).toString();
            this.preferenceStore.read(uidKey, new PreferenceStore.UidCallback() {
                @Override
                public final void onResult(String storedValue) throws UnsupportedEncodingException {
                    // Only report an extra user id that was not stored before
                    if (storedValue == null) {
                        EventSender.sendEvent(extraUserId, eventReporter);
                        preferenceStore.save(uidKey, extraUserId);
                    }
                }
            });
        }
    }

    private boolean isValidUserId(String userId) {
        if (this.isShutdown()) {
            LogUtils.ExtLogError(decode(0, 16, '\u1aca').intern(), decode(351, 52, '\u0000').intern());
            return false;
        }

        if (this.initialized) {
            if (!TextUtils.isEmpty(userId)) {
                return true;
            }

            LogUtils.ExtLogError(decode(0, 16, '\u1aca').intern(), decode(468, 34, '\u0000').intern());
            return false;
        }

        LogUtils.ExtLogError(decode(0, 16, '\u1aca').intern(), decode(403, 65, '\u046d').intern());
        return false;
    }

    final void setUserId(Context context, String userId, boolean reportChange, boolean explicitChange,
            boolean inForeground) {
        String tag = decode(0, 16, '\u1aca').intern();
        String previousUserId = this.getUserData().getSecret();
        this.getUserData().setSecret(userId);
        if (userId == null) {
            LogUtils.ExtLogError(tag, decode(502, 93, '\u1c5b').intern());
        } else if (userId.equals(decode(595, 17, '\u0000').intern())) {
            LogUtils.ExtLogError(tag, new StringBuilder().append(decode(612, 40, '\u0000').intern()).append(userId)
                    .append(decode(652, 77, '\u0000').intern()).toString());
        } else if (!userId.matches(decode(729, 15, '\ud7a6').intern())) {
            LogUtils.ExtLogError(tag, new StringBuilder().append(decode(744, 15, '\u0000').intern()).append(userId)
                    .append(decode(759, 126, '\u0000').intern()).toString());
        } else {
            LogUtils.ExtLogInfo(tag,
                    new StringBuilder().append(decode(885, 24, '\u8531').intern()).append(userId).toString());
            LogUtils.ExtLogInfo(tag, decode(909, 100, '\u8bb0').intern());
        }

        if (reportChange) {
            this.connectorManager.initializeOnce(context,
                    new ApiRequestTask(this, explicitChange, previousUserId, inForeground));
        }
    }

    public final synchronized void setLoggingEnabled(boolean enabled) {
        if (this.isShutdown()) {
            LogUtils.ExtLogError(decode(0, 16, '\u1aca').intern(), decode(1128, 60, '\u0000').intern());
            return;
        }

        // Can only be changed before the SDK is initialized
        if (this.initialized) {
            LogUtils.ExtLogError(decode(0, 16, '\u1aca').intern(), decode(1188, 48, '\u0000').intern());
            return;
        }

        this.loggingEnabled = enabled;
    }

    final synchronized boolean isLoggingEnabled() {
        return this.loggingEnabled;
    }

    private synchronized void setConsentFlag(boolean flag) {
        this.consentFlag = flag;
    }

    final synchronized boolean hasConsentFlag() {
        return this.consentFlag;
    }

    @Override
    public void setAdListener(AdListener listener) {
        if (this.isShutdown()) {
            LogUtils.ExtLogError(decode(0, 16, '\u1aca').intern(), decode(1273, 53, '\uabc2').intern());
            return;
        }

        this.connectorManager.addAdListener(listener);
    }

    @Override
    public void overrideCountryCode(String countryCode) {
        this.getUserData().setValue(countryCode);
    }

    @Override
    public synchronized void addTags(List<String> tags) {
        if (this.isShutdown()) {
            LogUtils.ExtLogError(decode(0, 16, '\u1aca').intern(), decode(1326, 46, '\u9c5a').intern());
            return;
        }

        if (this.initialized) {
            JsonListSender.sendBatch(tags, this.eventReporter);
            return;
        }

        LogUtils.ExtLogError(decode(0, 16, '\u1aca').intern(), decode(1326, 46, '\u9c5a').intern());
    }

    @Override
    public synchronized void removeTags(List<String> tags) {
        if (!this.isShutdown() && this.initialized) {
            JsonListSender.sendList(tags, this.eventReporter);
            return;
        }

        LogUtils.ExtLogError(decode(0, 16, '\u1aca').intern(), decode(1372, 49, '\uf297').intern());
    }

    @Override
    public void onInAppPurchaseCompleted(String productId, double price, String currency) {
        if (!this.isShutdown() && this.initialized) {
            JsonEvents.emitEvent(productId, price, currency, this.eventReporter);
            return;
        }

        LogUtils.ExtLogError(decode(0, 16, '\u1aca').intern(), decode(1421, 64, '\u452b').intern());
    }

    @Override
    public void onCrossPromotionAdDisplayed(Object ad, Advertising.AdType type, String placement) {
        AdEventTracker handler = this.getCrossPromoHandler();
        if (handler == null) {
            return;
        }

        handler.report(ad, type, placement);
    }

    @Override
    public void onCrossPromotionAdClicked(Object ad, Advertising.AdType type, String placement) {
        AdEventTracker handler = this.getCrossPromoHandler();
        if (handler != null) {
            handler.reportShow(ad, type, placement);
        }
    }

    @Override
    public void onCrossPromotionAdClosed(Object ad, Advertising.AdType type, String placement) {
        AdEventTracker handler = this.getCrossPromoHandler();
        if (handler == null) {
            return;
        }

        handler.reportClose(ad, type, placement);
    }

    private synchronized AdEventTracker getCrossPromoHandler() {
        // Created lazily once a context is available
        if (this.crossPromoHandler == null && this.context != null) {
            this.crossPromoHandler = new AdEventTracker(this.connectorManager.getAdEventSender());
        }

        return this.crossPromoHandler;
    }

    public final void addUserIdToStore(String value) {
        this.endpoints.setBaseUrl(value);
    }

    public final void removeUserIdFromStore(String value) {
        this.endpoints.setApiPath(value);
    }

    void moveStoredValue(Context context) {
        String value = this.preferenceStore.get(decode(1009, 10, '\u0000').intern());
        if (!TextUtils.isEmpty(value)) {
            new PreferenceStore(context, decode(1019, 25, '\u5a71').intern(), decode(1044, 24, '\u0000').intern())
                    .put(decode(1009, 10, '\u0000').intern(), value);
            this.preferenceStore.remove(decode(1009, 10, '\u0000').intern());
        }
    }

    void moveMatchingValues(Context context) {
        Map map = this.preferenceStore.getAll(KeyMatcher.create(decode(1068, 1, '\uc54d').intern()));
        if (!map.isEmpty()) {
            PreferenceStore target = new PreferenceStore(context, decode(1069, 30, '\u0000').intern(),
                    decode(1099, 29, '\ue026').intern());
            Iterator iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                target.put(key, (String) map.get(key));
                this.preferenceStore.remove(key);
            }
        }
    }

    void registerActionReceiver(Context context) {
        context.registerReceiver(new DralatecTracebackImpl$6(this), new IntentFilter(decode(1236, 37, '\u0000').intern()));
    }

    // Field access for the start-up tasks that run outside this class.
    static void access$2900(DralatecTracebackImpl impl, Context context) {
        impl.context = context;
    }

    static void access$3400(DralatecTracebackImpl impl, AsyncRequestHandler handler) {
        impl.requestHandler = handler;
    }

    static void access$3500(DralatecTracebackImpl impl, ConfigSource source) {
        impl.configSource = source;
    }

    static void access$3600(DralatecTracebackImpl impl, PreferenceStore store) {
        impl.preferenceStore = store;
    }

    static void access$3700(DralatecTracebackImpl impl, EventReporter2 reporter) {
        impl.eventReporter = reporter;
    }

    static SettingsStore access$3800(DralatecTracebackImpl impl) {
        return impl.getUserData();
    }

    static SettingsManager access$3900(DralatecTracebackImpl impl, SettingsManager manager) {
        impl.settingsManager = manager;
        return manager;
    }

    static void access$4000(DralatecTracebackImpl impl, ConnectorManager manager) {
        impl.connectorManager = manager;
    }

    static void access$4100(DralatecTracebackImpl impl, Backend backend) {
        impl.backend = backend;
    }

    static void access$4300(DralatecTracebackImpl impl, Context context, String userId, boolean inForeground) {
        impl.setUserId(context, userId, true, false, inForeground);
    }

    static void access$4400(DralatecTracebackImpl impl, boolean flag) {
        impl.setConsentFlag(flag);
    }

    static Endpoints access$4500(DralatecTracebackImpl impl) {
        return impl.endpoints;
    }

    static AsyncRequestHandler access$4600(DralatecTracebackImpl impl) {
        return impl.requestHandler;
    }

    static boolean access$4700(DralatecTracebackImpl impl) {
        return impl.hasConsentFlag();
    }

    static ConfigSource access$4800(DralatecTracebackImpl impl) {
        return impl.configSource;
    }

    static ConnectorManager access$4900(DralatecTracebackImpl impl) {
        return impl.connectorManager;
    }

    static EventReporter2 access$5000(DralatecTracebackImpl impl) {
        return impl.eventReporter;
    }

    static SettingsManager access$5100(DralatecTracebackImpl impl) {
        return impl.settingsManager;
    }

    static boolean access$5200(DralatecTracebackImpl impl) {
        return impl.isLoggingEnabled();
    }

    static Context access$5300(DralatecTracebackImpl impl) {
        return impl.context;
    }

    static void access$5400(DralatecTracebackImpl impl) {
        impl.shutdownInternal(true);
    }

    static Backend access$5500(DralatecTracebackImpl impl) {
        return impl.backend;
    }

    static void access$5600(DralatecTracebackImpl impl) {
        synchronized (impl) {
            impl.initialized = true;
        }
    }

    static PreferenceStore access$5700(DralatecTracebackImpl impl) {
        return impl.preferenceStore;
    }

    static void access$5800(DralatecTracebackImpl impl, Context context) {
        impl.moveStoredValue(context);
    }

    static void access$5900(DralatecTracebackImpl impl, Context context) {
        impl.moveMatchingValues(context);
    }

    static void access$6000(DralatecTracebackImpl impl, Context context) {
        impl.registerActionReceiver(context);
    }

    // Decodes a string from the shared encoded character table
    static String decode(int offset, int length, char key) {
        try {
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            chars[index] = (char) (int) (encodedChars[offset + index] ^ index * decodeKey ^ key);
        }

        return new String(chars);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    static void initStrings() {
        try {
            char[] chars = new char[1501];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 1501);
            encodedChars = chars;
            decodeKey = -6353101591946860566L;
        } catch (java.nio.BufferUnderflowException absent) {
            // the table's data is not in this build; its strings decode to ""
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
