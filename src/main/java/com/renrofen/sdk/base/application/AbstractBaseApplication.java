/*
 * onCreate stores the running instance that every static getter reads, so those getters return
 * null or throw before the application is created. It also registers an ActivityLifecycleTracker
 * whose state listener keeps appState current for isInForeground and isInBackground. The install,
 * push and advertising ids live in one private SharedPreferences file, while version data is read
 * from PackageManager on each call. The appearance comes from the subclass once and is then
 * cached. Every named bus getter returns the same TextMeUp bus.
 */
package com.renrofen.sdk.base.application;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.squareup.otto.Bus;
import dagger.android.support.DaggerApplication;
import com.renrofen.sdk.applock.AppLockManager;
import com.renrofen.sdk.base.application.appearance.AppearanceConfig;
import com.renrofen.sdk.util.ColorSet;
import com.renrofen.sdk.util.activity.ActivityLifecycleListener;
import com.renrofen.sdk.util.activity.ResultListener;
import com.renrofen.sdk.util.lifecycle.ActivityLifecycleTracker;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.fragment.reversesignup.AppSettingsResponse;

import java.util.Locale;
import java.util.UUID;

/**
 * Base of the application: keeps the running instance, its appearance (name, account type, color
 * theme), its identifiers (version, install, device, advertising and push ids) and whether it is
 * in the foreground, as told by an {@link ActivityLifecycleTracker}.
 */
public abstract class AbstractBaseApplication extends DaggerApplication {

    /**
     * Name of the private preferences file that holds the install, push and advertising ids.
     */
    private static final String PREFS = "base_application";
    private static final String KEY_INSTALL_ID = "install_id";
    private static final String KEY_GCM_ID = "gcm_id";
    private static final String KEY_ADVERTISING_ID = "advertising_id";

    /**
     * Null until onCreate runs, then this application for the life of the process.
     */
    private static AbstractBaseApplication instance;

    private AppearanceConfig appearanceConfig;
    /**
     * Held in memory only, so it is null again in a new process until setAppSettings is called.
     */
    private AppSettingsResponse appSettings;
    private ActivityLifecycleTracker lifecycleTracker;
    /**
     * Starts as BACKGROUND, so isInBackground is true until the tracker first reports a state.
     */
    private ActivityLifecycleTracker.AppState appState = ActivityLifecycleTracker.AppState.BACKGROUND;

    public static AbstractBaseApplication getInstance() {
        return instance;
    }

    public static AbstractBaseApplication getShared() {
        return instance;
    }

    public static Context getContext() {
        // Null before onCreate. Otherwise it is the application context, which outlives every
        // activity.
        return instance == null ? null : instance.getApplicationContext();
    }

    public static Context getGlobalContext() {
        return getContext();
    }

    /**
     * The name, account type, colors and token types of this application.
     */
    public abstract AppearanceConfig getAppearanceConfig();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set after super.onCreate, so code run inside the superclass's onCreate still sees
        // getInstance() return null.
        instance = this;
        lifecycleTracker = new ActivityLifecycleTracker(this);
        lifecycleTracker.register();
        // Each state the tracker reports overwrites appState, including any value set through
        // setAppState.
        lifecycleTracker.addStateListener(new ResultListener() {
            @Override
            public void onResult(ActivityLifecycleTracker.AppState state) {
                appState = state;
            }
        });
    }

    private AppearanceConfig appearance() {
        // Caches the subclass's answer. If getAppearanceConfig returns null, it is simply asked
        // again on the next call.
        if (appearanceConfig == null) {
            appearanceConfig = getAppearanceConfig();
        }
        return appearanceConfig;
    }

    // Every bus of the application is the one event bus, so the event type alone decides which
    // handlers run.

    public static Bus getEventBus() {
        return TextMeUp.getEventBus();
    }

    public static Bus getBus() {
        return getEventBus();
    }

    public static Bus getApiBus() {
        return getEventBus();
    }

    public static Bus getUiBus() {
        return getEventBus();
    }

    public static Bus getUIBus() {
        return getEventBus();
    }

    public static Bus getMainBus() {
        return getEventBus();
    }

    public static Bus getNavigationBus() {
        return getEventBus();
    }

    public static Bus getFragmentBus() {
        return getEventBus();
    }

    public static Bus getFeatureBus() {
        return getEventBus();
    }

    public static Bus getPagesBus() {
        return getEventBus();
    }

    public static Bus getChatHeadsBus() {
        return getEventBus();
    }

    public static Bus getCallEventBus() {
        return getEventBus();
    }

    public static Bus getAdsBus() {
        return getEventBus();
    }

    public static AppLockManager getAppLockManager() {
        return AppLockManager.getInstance();
    }

    public static ColorSet getColorTheme() {
        // Null-safe before onCreate, unlike the three getters below, which throw
        // NullPointerException while instance is null.
        return instance == null ? null : instance.appearance().getColorSet();
    }

    public static String getAccountType() {
        // The account type is taken from the appearance's subtitle, the token type from its
        // description and the token types from its options.
        return instance.appearance().getSubtitle();
    }

    public static String getAuthTokenType() {
        return instance.appearance().getDescription();
    }

    public static String[] getAuthTokenTypes() {
        return instance.appearance().getOptions();
    }

    /**
     * The upper-case ISO country of the SIM, else of the network, else of the locale.
     */
    public static String getCountryCode() {
        String iso = null;
        // getSystemService can return null, for instance on a device without telephony; the SIM,
        // then the network, then the locale is tried.
        TelephonyManager tm = (TelephonyManager) instance.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            iso = tm.getSimCountryIso();
            if (TextUtils.isEmpty(iso)) {
                iso = tm.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(iso)) {
            iso = Locale.getDefault().getCountry();
        }
        // Locale.US keeps the conversion independent of the device language, for example "fr"
        // becomes "FR". If all three sources are empty, the result is an empty string.
        return iso.toUpperCase(Locale.US);
    }

    /**
     * Size in bytes of the bitmap memory cache unit: a sixteenth of the heap.
     */
    public static int getMemoryCacheSize() {
        // For a heap limit of 256 MiB this gives 16 MiB, that is 16,777,216 bytes. Heaps up to 32
        // GiB still fit in an int after the division.
        return (int) (Runtime.getRuntime().maxMemory() / 16);
    }

    /**
     * Size in bytes of the contact cache: a thirty-second of the heap.
     */
    public static int getMaxCacheSize() {
        // For a heap limit of 256 MiB this gives 8 MiB, that is 8,388,608 bytes.
        return (int) (Runtime.getRuntime().maxMemory() / 32);
    }

    public String getDeviceIdentifier() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private PackageInfo packageInfo() {
        try {
            // The lookup is for this application's own package. The checked exception is rethrown
            // unchecked, so callers need no try block.
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getAppVersion() {
        return packageInfo().versionName;
    }

    public String getAppVersionName() {
        return packageInfo().versionName;
    }

    /**
     * The version code, as the API expects it.
     */
    public String getApplicationVersion() {
        // The integer code turned into decimal text, for example 123 becomes "123".
        return String.valueOf(packageInfo().versionCode);
    }

    public String getApplicationId() {
        return getPackageName();
    }

    public String getBundleId() {
        return getPackageName();
    }

    public String getAppIdentifier() {
        return getPackageName();
    }

    private SharedPreferences prefs() {
        return getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * A random id made on first use and kept for the life of the install.
     */
    public synchronized String getInstallId() {
        String id = prefs().getString(KEY_INSTALL_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs().edit().putString(KEY_INSTALL_ID, id).apply();
        }
        return id;
    }

    public String getGcmId() {
        // Null until setGcmId stores a value.
        return prefs().getString(KEY_GCM_ID, null);
    }

    public void setGcmId(String gcmId) {
        // Passing null to putString removes the key, so getGcmId then returns null.
        prefs().edit().putString(KEY_GCM_ID, gcmId).apply();
    }

    public String getAdvertisingId() {
        return prefs().getString(KEY_ADVERTISING_ID, null);
    }

    public void setAdvertisingId(String advertisingId) {
        prefs().edit().putString(KEY_ADVERTISING_ID, advertisingId).apply();
    }

    /**
     * The name of the user's account of this application's type, or null without one.
     */
    public String getAccountId() {
        // When several accounts share the type, the first one returned is used.
        Account[] accounts = AccountManager.get(this).getAccountsByType(getAccountType());
        return accounts.length > 0 ? accounts[0].name : null;
    }

    /**
     * The application settings the API gave before sign-up (its environment among them), or null.
     */
    public AppSettingsResponse getAppSettings() {
        return appSettings;
    }

    public void setAppSettings(AppSettingsResponse appSettings) {
        this.appSettings = appSettings;
    }

    public String getDeviceUserAgent() {
        // The JVM's http.agent property, which can be null.
        return System.getProperty("http.agent");
    }

    public String getUserAgent() {
        return getDeviceUserAgent();
    }

    public String getDeviceLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getDefaultPictureUrl() {
        // Always null here.
        return null;
    }

    /** Keeps a user the contact sync found in the address book among the app's contacts. */
    public void fetchFriend(com.renrofen.sdk.model.contact.AppContact friend) {
        com.renrofen.textme3.database.gen.Contact.fromAppContact(
                com.renrofen.textme3.database.DatabaseManager.getInstance(this).getContactDao(), friend);
    }

    public void addStateListener(ResultListener listener) {
        // The tracker exists only after onCreate; calling this earlier throws
        // NullPointerException.
        lifecycleTracker.addStateListener(listener);
    }

    public void removeStateListener(ResultListener listener) {
        lifecycleTracker.removeStateListener(listener);
    }

    public void addActivityListener(ActivityLifecycleListener listener) {
        lifecycleTracker.addActivityListener(listener);
    }

    public void removeActivityListener(ActivityLifecycleListener listener) {
        lifecycleTracker.removeActivityListener(listener);
    }

    public void setAppState(ActivityLifecycleTracker.AppState state) {
        // Takes effect only until the tracker reports its next state.
        appState = state;
    }

    public boolean isInBackground() {
        return appState == ActivityLifecycleTracker.AppState.BACKGROUND;
    }

    public boolean isInForeground() {
        return appState == ActivityLifecycleTracker.AppState.FOREGROUND;
    }

    public boolean isLockEnabled() {
        // The lock counts as enabled exactly when a pass code is set.
        return AppLockManager.getInstance().isPassCodeSet();
    }

    public int getThemeColorResId() {
        ColorSet theme = getColorTheme();
        // Falls back to the default primary color when there is no instance or no color set.
        return theme != null ? theme.getPrimaryColorRes() : getDefaultPrimaryColorRes();
    }

    public int getDefaultPrimaryColorRes() {
        return R.color.colorPrimary;
    }

    public int getDefaultDarkColorRes() {
        return R.color.colorPrimaryDark;
    }

    public int getDefaultAccentColorRes() {
        return R.color.colorAccent;
    }

    public void showMessage(String message) {
        // Uses the application context, so it works without an activity, but it must run on a
        // thread with a Looper.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    public void openUrl(Context context, String url) {
        openUri(context, url);
    }

    public void openUri(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK; without it the call throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // With no app able to handle the URI, ActivityNotFoundException reaches the caller.
        context.startActivity(intent);
    }

    /**
     * Opens a link of this application's own scheme in this application.
     */
    public void openDeepLink(Context context, String deepLink) {
        // setPackage limits resolution to this application, so another app that claims the same
        // scheme never receives the link.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)).setPackage(getPackageName());
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Called when a request fails for want of a network; nothing to do here. */
    public void onNetworkUnavailable() {
    }

    /** Called when the user picked a profile picture; nothing to do here. */
    public void onPictureSelected() {
    }
}
