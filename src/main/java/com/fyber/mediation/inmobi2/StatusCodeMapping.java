/*
 * Builds a lookup that turns InMobi request status enum constants into the case numbers 1 through
 * 8. Every InMobi access goes through a wrapper that logs it and times it. The static initializer
 * fills the table once, when the class loads, but only if the com.fyber SDK is enabled; otherwise
 * statusCodeIndex stays null. initStatusCodeIndex pairs each getter with statusCodeOrdinal to find
 * which slot to write. Each wrapper first checks whether com.inmobi is enabled, and if it is not,
 * skips the real InMobi access and returns a fallback value.
 */
package com.fyber.mediation.inmobi2;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

// Switch table from InMobi request status codes to case indices, instrumented by SafeDK.
class StatusCodeMapping {
    /**
     * Indexed by a StatusCode ordinal. It holds 1 to 8 for the mapped codes and 0 for any code
     * without a case. It stays null when the static initializer skips the build, so readers must
     * allow for null.
     */
    static int[] statusCodeIndex = null;

    static {
        // The log line is written before the enabled check, so it appears even when the table is
        // not built.
        Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/mediation/c/a/b$2;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.fyber")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            // The timing covers only the table build, and stopMeasure is given the same descriptor
            // string so the two calls pair up.
            instance.startMeasure("com.fyber", "Lcom/fyber/mediation/c/a/b$2;-><clinit>()V");
            initStatusCodeIndex();
            instance.stopMeasure("Lcom/fyber/mediation/c/a/b$2;-><clinit>()V");
        }
    }

    /**
     * Each call assigns a fresh zero-filled array, so calling it again rebuilds the table from
     * scratch instead of merging into the old one.
     */
    static void initStatusCodeIndex() {
        // The size comes from the enum's runtime count of constants, so every real ordinal is a
        // valid index. Slots that no code maps to keep Java's default of 0.
        statusCodeIndex = new int[InMobiAdRequestStatus.StatusCode.values().length];
        // Each assignment has its own try. If a constant is absent from the linked InMobi enum,
        // NoSuchFieldError is raised, that slot stays 0, and the other codes are still mapped.
        try {
            // Example: if NO_FILL has ordinal 2 at runtime, slot 2 gets 1. When com.inmobi is
            // disabled, statusCodeOrdinal returns 0 for every code, so all eight writes land in
            // slot 0.
            statusCodeIndex[statusCodeOrdinal(getNoFill())] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            statusCodeIndex[statusCodeOrdinal(getInternalError())] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            statusCodeIndex[statusCodeOrdinal(getAdNoLongerAvailable())] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            statusCodeIndex[statusCodeOrdinal(getRequestInvalid())] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            statusCodeIndex[statusCodeOrdinal(getEarlyRefreshRequest())] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            statusCodeIndex[statusCodeOrdinal(getRequestTimedOut())] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            statusCodeIndex[statusCodeOrdinal(getServerError())] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            // This is the last write. In the case where every ordinal comes back as 0, it decides
            // slot 0's final value, which is 8, and all other slots stay 0.
            statusCodeIndex[statusCodeOrdinal(getNetworkUnreachable())] = 8;
        } catch (NoSuchFieldError e) {}
    }

    /**
     * When com.inmobi is enabled, returns the constant's ordinal inside a timed span. Otherwise it
     * returns 0 without touching the argument. With com.inmobi enabled, a null argument throws
     * NullPointerException from ordinal().
     */
    public static int statusCodeOrdinal(InMobiAdRequestStatus.StatusCode statusCode) {
        Logger.d("inMobi|SafeDK: Call> Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;->ordinal()I");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return 0;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;->ordinal()I");
        // Only this call is timed. The log line and the enabled check above it fall outside the
        // measured span.
        int ordinal = statusCode.ordinal();
        instance.stopMeasure("Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;->ordinal()I");
        return ordinal;
    }

    /**
     * Supplies case 3. When com.inmobi is disabled, it returns whatever
     * DexBridge.generateEmptyObject builds for the StatusCode descriptor instead of reading the
     * enum. When enabled, it times the read of AD_NO_LONGER_AVAILABLE.
     */
    public static InMobiAdRequestStatus.StatusCode getAdNoLongerAvailable() {
        Logger.d("inMobi|SafeDK: SField> Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;->AD_NO_LONGER_AVAILABLE:Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return (InMobiAdRequestStatus.StatusCode) DexBridge.generateEmptyObject("Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi",
                "Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;->AD_NO_LONGER_AVAILABLE:Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;");
        // The enum read sits between startMeasure and stopMeasure, so any class initialization
        // this read triggers falls inside the measured span.
        InMobiAdRequestStatus.StatusCode code = InMobiAdRequestStatus.StatusCode.AD_NO_LONGER_AVAILABLE;
        instance.stopMeasure("Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;->AD_NO_LONGER_AVAILABLE:Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;");
        return code;
    }

    /**
     * Supplies case 5 in initStatusCodeIndex, with the same disabled fallback and timing as the
     * other getters.
     */
    public static InMobiAdRequestStatus.StatusCode getEarlyRefreshRequest() {
        Logger.d("inMobi|SafeDK: SField> Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;->EARLY_REFRESH_REQUEST:Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return (InMobiAdRequestStatus.StatusCode) DexBridge.generateEmptyObject("Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi",
                "Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;->EARLY_REFRESH_REQUEST:Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;");
        InMobiAdRequestStatus.StatusCode code = InMobiAdRequestStatus.StatusCode.EARLY_REFRESH_REQUEST;
        instance.stopMeasure("Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;->EARLY_REFRESH_REQUEST:Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;");
        return code;
    }

    /**
     * Supplies case 2. When com.inmobi is disabled, the slot it writes is 0, because
     * statusCodeOrdinal also returns 0 and never uses the value this returns.
     */
    public static InMobiAdRequestStatus.StatusCode getInternalError() {
        Logger.d("inMobi|SafeDK: SField> Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;->INTERNAL_ERROR:Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return (InMobiAdRequestStatus.StatusCode) DexBridge.generateEmptyObject("Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi",
                "Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;->INTERNAL_ERROR:Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;");
        InMobiAdRequestStatus.StatusCode code = InMobiAdRequestStatus.StatusCode.INTERNAL_ERROR;
        instance.stopMeasure("Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;->INTERNAL_ERROR:Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;");
        return code;
    }

    /**
     * Supplies case 8, the last mapping written by initStatusCodeIndex.
     */
    public static InMobiAdRequestStatus.StatusCode getNetworkUnreachable() {
        Logger.d("inMobi|SafeDK: SField> Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;->NETWORK_UNREACHABLE:Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return (InMobiAdRequestStatus.StatusCode) DexBridge.generateEmptyObject("Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi",
                "Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;->NETWORK_UNREACHABLE:Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;");
        InMobiAdRequestStatus.StatusCode code = InMobiAdRequestStatus.StatusCode.NETWORK_UNREACHABLE;
        instance.stopMeasure("Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;->NETWORK_UNREACHABLE:Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;");
        return code;
    }

    /**
     * Supplies case 1, the first mapping written by initStatusCodeIndex.
     */
    public static InMobiAdRequestStatus.StatusCode getNoFill() {
        Logger.d("inMobi|SafeDK: SField> Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;->NO_FILL:Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return (InMobiAdRequestStatus.StatusCode) DexBridge.generateEmptyObject("Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi",
                "Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;->NO_FILL:Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;");
        InMobiAdRequestStatus.StatusCode code = InMobiAdRequestStatus.StatusCode.NO_FILL;
        instance.stopMeasure("Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;->NO_FILL:Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;");
        return code;
    }

    /**
     * Supplies case 4. The descriptor string given to startMeasure and stopMeasure must stay
     * identical for the measurement to pair.
     */
    public static InMobiAdRequestStatus.StatusCode getRequestInvalid() {
        Logger.d("inMobi|SafeDK: SField> Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;->REQUEST_INVALID:Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return (InMobiAdRequestStatus.StatusCode) DexBridge.generateEmptyObject("Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi",
                "Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;->REQUEST_INVALID:Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;");
        InMobiAdRequestStatus.StatusCode code = InMobiAdRequestStatus.StatusCode.REQUEST_INVALID;
        instance.stopMeasure("Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;->REQUEST_INVALID:Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;");
        return code;
    }

    /**
     * Supplies case 6, with the same disabled fallback and timing pattern as the other getters.
     */
    public static InMobiAdRequestStatus.StatusCode getRequestTimedOut() {
        Logger.d("inMobi|SafeDK: SField> Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;->REQUEST_TIMED_OUT:Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return (InMobiAdRequestStatus.StatusCode) DexBridge.generateEmptyObject("Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi",
                "Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;->REQUEST_TIMED_OUT:Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;");
        InMobiAdRequestStatus.StatusCode code = InMobiAdRequestStatus.StatusCode.REQUEST_TIMED_OUT;
        instance.stopMeasure("Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;->REQUEST_TIMED_OUT:Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;");
        return code;
    }

    /**
     * Supplies case 7. A NoSuchFieldError raised by the read of SERVER_ERROR reaches the caller,
     * which initStatusCodeIndex catches so that slot stays 0.
     */
    public static InMobiAdRequestStatus.StatusCode getServerError() {
        Logger.d("inMobi|SafeDK: SField> Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;->SERVER_ERROR:Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return (InMobiAdRequestStatus.StatusCode) DexBridge.generateEmptyObject("Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi",
                "Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;->SERVER_ERROR:Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;");
        InMobiAdRequestStatus.StatusCode code = InMobiAdRequestStatus.StatusCode.SERVER_ERROR;
        instance.stopMeasure("Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;->SERVER_ERROR:Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;");
        return code;
    }
}
