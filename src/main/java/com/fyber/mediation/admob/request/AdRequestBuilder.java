/*
 * Turns a mediation config map into a Google Mobile Ads AdRequest. The constructor reads gender,
 * location, birthday and test device hashes from the map once. buildRequest then replays them onto
 * a fresh AdRequest.Builder and adds the adapter's child-directed flag. Every builder call goes
 * through a static wrapper that logs the call, skips it and returns null when the "com.google.ads"
 * SDK switch is off, and otherwise times the call with StartTimeStats.
 */
package com.fyber.mediation.admob.request;

import android.location.Location;

import com.fyber.mediation.admob.AdMobAdapter;
import com.fyber.mediation.admob.TestDevices;
import com.fyber.mediation.ConfigReader;
import com.fyber.utils.DebugLog;
import com.google.android.gms.ads.AdRequest;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class AdRequestBuilder {

    /**
     * Log tag for the constructor's debug output, assigned in the static block.
     */
    private static final String TAG;

    /**
     * The config values below are final and fixed at construction, so each buildRequest call on
     * one instance sends the same targeting data.
     */
    private final Integer gender;
    private final Location location;
    private final Date birthday;
    private final List<String> testDevices;
    /**
     * Read on every buildRequest call rather than cached, so a change to the adapter's
     * child-directed setting shows up in the next request.
     */
    private AdMobAdapter adapter;

    static {
        TAG = "a";
        Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/mediation/admob/d/a;-><clinit>()V");
        // The class-load timing runs only when the "com.fyber" switch is on; the logging above it
        // runs either way.
        if (DexBridge.isSDKEnabled("com.fyber")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.fyber", "Lcom/fyber/mediation/admob/d/a;-><clinit>()V");
            // initClass has an empty body, so this measure only records the cost of the calls
            // around it.
            initClass();
            instance.stopMeasure("Lcom/fyber/mediation/admob/d/a;-><clinit>()V");
        }
    }

    /**
     * Fields are parsed in a fixed order, but none depends on another, so reordering them changes
     * nothing.
     */
    public AdRequestBuilder(final Map<String, Object> config, AdMobAdapter adapter) {
        this.adapter = adapter;
        gender = parseGender(config);
        location = parseLocation(config);
        birthday = parseBirthday(config);
        testDevices = TestDevices.fromConfig(config);

        // The array is built only when debug logging is on, which avoids the string work on normal
        // runs.
        if (DebugLog.isEnabled()) {
            DebugLog.log(TAG, "Test devices: " + Arrays.toString(testDevices.toArray()));
        }
    }

    /**
     * Returns null when the "com.google.ads" switch is off, because newBuilder and builderBuild
     * both return null then; callers must handle that. The setter wrappers' return values are
     * ignored because the builder they are handed is the one that gets built.
     */
    public AdRequest buildRequest() {
        AdRequest.Builder builder = newBuilder();
        builderSetRequestAgent(builder, "fyber_mediation");
        // The emulator is always registered as a test device, before and in addition to any hashes
        // from the config.
        builderAddTestDevice(builder, AdRequest.DEVICE_ID_EMULATOR);

        // An empty list adds nothing here, so then only the emulator counts as a test device.
        for (String testDeviceHash : testDevices) {
            builderAddTestDevice(builder, testDeviceHash);
        }

        // Optional fields
        if (gender != null) {
            builderSetGender(builder, gender);
        }
        if (birthday != null) {
            builderSetBirthday(builder, birthday);
        }
        if (location != null) {
            builderSetLocation(builder, location);
        }

        // Tri-state value: true or false is sent as given, while null sends neither, so the
        // request carries no child-directed tag at all.
        Boolean IABTFCAttribute = adapter.getChildDirectedTreatment();
        if (IABTFCAttribute != null){
            builderTagForChildDirectedTreatment(builder, IABTFCAttribute);
        }

        return builderBuild(builder);
    }

    /**
     * The result is null when the "birthday" entry is absent or cannot be read as the requested
     * type; buildRequest treats null as not set.
     */
    private static Date parseBirthday(final Map<String, Object> config) {
        return ConfigReader.getValue(config, "birthday", Date.class);
    }

    private static Location parseLocation(final Map<String, Object> config) {
        return ConfigReader.getValue(config, "location", Location.class);
    }

    /**
     * The value is boxed so that a missing "gender" entry can stay null instead of becoming 0,
     * which would be sent as a real gender value.
     */
    private static Integer parseGender(final Map<String, Object> config) {
        return ConfigReader.getValue(config, "gender", Integer.class);
    }

    /**
     * Each wrapper follows one pattern: log the call, return null without touching the builder
     * when the switch is off, otherwise time the real call between startMeasure and stopMeasure
     * and pass on its result.
     */
    public static AdRequest.Builder builderAddTestDevice(AdRequest.Builder builder, String str) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/AdRequest$Builder;->addTestDevice(Ljava/lang/String;)Lcom/google/android/gms/ads/AdRequest$Builder;");
        // When the switch is off, the builder argument is never dereferenced, so a null builder
        // from newBuilder does not throw here.
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return null;
        }
        StartTimeStats.getInstance().startMeasure("com.google.ads", "Lcom/google/android/gms/ads/AdRequest$Builder;->addTestDevice(Ljava/lang/String;)Lcom/google/android/gms/ads/AdRequest$Builder;");
        AdRequest.Builder addTestDevice = builder.addTestDevice(str);
        StartTimeStats.getInstance().stopMeasure("Lcom/google/android/gms/ads/AdRequest$Builder;->addTestDevice(Ljava/lang/String;)Lcom/google/android/gms/ads/AdRequest$Builder;");
        return addTestDevice;
    }

    /**
     * Only this wrapper and newBuilder decide whether buildRequest returns a request or null.
     */
    public static AdRequest builderBuild(AdRequest.Builder builder) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/AdRequest$Builder;->build()Lcom/google/android/gms/ads/AdRequest;");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return null;
        }
        StartTimeStats.getInstance().startMeasure("com.google.ads", "Lcom/google/android/gms/ads/AdRequest$Builder;->build()Lcom/google/android/gms/ads/AdRequest;");
        AdRequest build = builder.build();
        StartTimeStats.getInstance().stopMeasure("Lcom/google/android/gms/ads/AdRequest$Builder;->build()Lcom/google/android/gms/ads/AdRequest;");
        return build;
    }

    /**
     * Returns null instead of a builder when the switch is off, and every later wrapper in
     * buildRequest then receives that null.
     */
    public static AdRequest.Builder newBuilder() {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/AdRequest$Builder;-><init>()V");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return null;
        }
        StartTimeStats.getInstance().startMeasure("com.google.ads", "Lcom/google/android/gms/ads/AdRequest$Builder;-><init>()V");
        AdRequest.Builder builder = new AdRequest.Builder();
        StartTimeStats.getInstance().stopMeasure("Lcom/google/android/gms/ads/AdRequest$Builder;-><init>()V");
        return builder;
    }

    public static AdRequest.Builder builderSetBirthday(AdRequest.Builder builder, Date date) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/AdRequest$Builder;->setBirthday(Ljava/util/Date;)Lcom/google/android/gms/ads/AdRequest$Builder;");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return null;
        }
        StartTimeStats.getInstance().startMeasure("com.google.ads", "Lcom/google/android/gms/ads/AdRequest$Builder;->setBirthday(Ljava/util/Date;)Lcom/google/android/gms/ads/AdRequest$Builder;");
        AdRequest.Builder birthday = builder.setBirthday(date);
        StartTimeStats.getInstance().stopMeasure("Lcom/google/android/gms/ads/AdRequest$Builder;->setBirthday(Ljava/util/Date;)Lcom/google/android/gms/ads/AdRequest$Builder;");
        return birthday;
    }

    /**
     * Takes a primitive int, so buildRequest unboxes its Integer only after the null check.
     */
    public static AdRequest.Builder builderSetGender(AdRequest.Builder builder, int i) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/AdRequest$Builder;->setGender(I)Lcom/google/android/gms/ads/AdRequest$Builder;");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return null;
        }
        StartTimeStats.getInstance().startMeasure("com.google.ads", "Lcom/google/android/gms/ads/AdRequest$Builder;->setGender(I)Lcom/google/android/gms/ads/AdRequest$Builder;");
        AdRequest.Builder gender = builder.setGender(i);
        StartTimeStats.getInstance().stopMeasure("Lcom/google/android/gms/ads/AdRequest$Builder;->setGender(I)Lcom/google/android/gms/ads/AdRequest$Builder;");
        return gender;
    }

    public static AdRequest.Builder builderSetLocation(AdRequest.Builder builder, Location location) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/AdRequest$Builder;->setLocation(Landroid/location/Location;)Lcom/google/android/gms/ads/AdRequest$Builder;");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return null;
        }
        StartTimeStats.getInstance().startMeasure("com.google.ads", "Lcom/google/android/gms/ads/AdRequest$Builder;->setLocation(Landroid/location/Location;)Lcom/google/android/gms/ads/AdRequest$Builder;");
        AdRequest.Builder location2 = builder.setLocation(location);
        StartTimeStats.getInstance().stopMeasure("Lcom/google/android/gms/ads/AdRequest$Builder;->setLocation(Landroid/location/Location;)Lcom/google/android/gms/ads/AdRequest$Builder;");
        return location2;
    }

    public static AdRequest.Builder builderSetRequestAgent(AdRequest.Builder builder, String str) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/AdRequest$Builder;->setRequestAgent(Ljava/lang/String;)Lcom/google/android/gms/ads/AdRequest$Builder;");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return null;
        }
        StartTimeStats.getInstance().startMeasure("com.google.ads", "Lcom/google/android/gms/ads/AdRequest$Builder;->setRequestAgent(Ljava/lang/String;)Lcom/google/android/gms/ads/AdRequest$Builder;");
        AdRequest.Builder requestAgent = builder.setRequestAgent(str);
        StartTimeStats.getInstance().stopMeasure("Lcom/google/android/gms/ads/AdRequest$Builder;->setRequestAgent(Ljava/lang/String;)Lcom/google/android/gms/ads/AdRequest$Builder;");
        return requestAgent;
    }

    /**
     * A primitive boolean cannot carry the unset case, which is why buildRequest calls this only
     * for a non-null value.
     */
    public static AdRequest.Builder builderTagForChildDirectedTreatment(AdRequest.Builder builder, boolean z) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/AdRequest$Builder;->tagForChildDirectedTreatment(Z)Lcom/google/android/gms/ads/AdRequest$Builder;");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return null;
        }
        StartTimeStats.getInstance().startMeasure("com.google.ads", "Lcom/google/android/gms/ads/AdRequest$Builder;->tagForChildDirectedTreatment(Z)Lcom/google/android/gms/ads/AdRequest$Builder;");
        AdRequest.Builder tagForChildDirectedTreatment = builder.tagForChildDirectedTreatment(z);
        StartTimeStats.getInstance().stopMeasure("Lcom/google/android/gms/ads/AdRequest$Builder;->tagForChildDirectedTreatment(Z)Lcom/google/android/gms/ads/AdRequest$Builder;");
        return tagForChildDirectedTreatment;
    }

    /**
     * Empty; it exists only so that the static block has a call to time.
     */
    static void initClass() {}
}
