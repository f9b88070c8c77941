package com.dralatec.traceback.events;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Configuration settings with chainable setters.
 */
public final class TraceConfig2 {
    private int timeoutMillis = (int) TimeUnit.SECONDS.toMillis(120);
    private int retryCount = 40;
    private int port = 9985;

    private long startTime = 0;
    private long endTime = 0;

    private long lastUpdate = 0;

    private List<String> includeList = new ArrayList<String>();
    private List<String> excludeList = new ArrayList<String>();
    private List<String> pendingList = new ArrayList<String>();

    private String host = decodeString('\0', -547526635, "", "", "").intern();
    private String token = decodeString('\0', -39433061, "", "", "").intern();
    private boolean enabled = false;

    public final String getHost() {
        callCounter = (tickCounter + 69) % 128;
        int i = callCounter % 2;
        String h = host;
        callCounter = (tickCounter + 31) % 128;
        boolean isZero = (callCounter % 2 != 0);
        if (isZero) {
            try {
                Object[] arr = null;
                int len = arr.length;
                return h;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            return h;
        }
    }

    public final TraceConfig2 setHost(String h) {
        callCounter = (tickCounter + 123) % 128;
        int i = callCounter % 2;
        host = h;
        tickCounter = (callCounter + 5) % 128;
        int i2 = tickCounter % 2;
        return this;
    }

    public final String getToken() {
        callCounter = (tickCounter + 57) % 128;
        boolean isZero = (callCounter % 2 != 0);
        String t;
        if (isZero) {
            t = token;
            try {
                TraceConfig2 temp = null;
                temp.superHashCode();
            } catch (Throwable e) {
                throw e;
            }
        } else {
            t = token;
        }
        return t;
    }

    public final TraceConfig2 setToken(String t) {
        tickCounter = (callCounter + 47) % 128;
        boolean isNotZero = (tickCounter % 2 != 0);
        if (isNotZero) {
            token = t;
        } else {
            token = t;
            try {
                TraceConfig2 temp = null;
                temp.superHashCode();
            } catch (Throwable e) {
                throw e;
            }
        }
        return this;
    }

    public final int getTimeoutMillis() {
        callCounter = (tickCounter + 59) % 128;
        int i = callCounter % 2;
        int mmm = timeoutMillis;
        tickCounter = (callCounter + 91) % 128;
        int i2 = tickCounter % 2;
        if (i2 == 0) {
            try {
                TraceConfig2 temp = null;
                temp.superHashCode();
                return mmm;
            } catch (Throwable e) {
                throw e;
            }
        }
        return mmm;
    }

    public final TraceConfig2 setTimeoutMillis(int timeoutMs) {
        tickCounter = (callCounter + 109) % 128;
        int i = tickCounter % 2;
        timeoutMillis = timeoutMs;
        tickCounter = (callCounter + 33) % 128;
        int i2 = tickCounter % 2;
        return this;
    }

    public final int getRetryCount() {
        tickCounter = (callCounter + 87) % 128;
        boolean isZero = (tickCounter % 2 == 0);
        int count = retryCount;
        
        if (isZero) {
            TraceConfig2 temp = null;
            try {
                temp.superHashCode();
            } catch (Throwable e) {
                throw e;
            }
        }
        
        callCounter = (tickCounter + 61) % 128;
        int i = callCounter % 2;
        return count;
    }

    public final TraceConfig2 setRetryCount(int retries) {
        callCounter = (tickCounter + 53) % 128;
        int i = callCounter % 2;
        retryCount = retries;
        tickCounter = (callCounter + 65) % 128;
        int i2 = tickCounter % 2;
        return this;
    }

    public final int getPort() {
        tickCounter = (callCounter + 3) % 128;
        boolean isNotEven = (tickCounter % 2 != 0);
        int p = port;
        
        callCounter = (tickCounter + 31) % 128;
        boolean isOdd = (callCounter % 2 != 0);
        
        if (isOdd) {
            int zero = 59 / 0;
            return p;
        }
        return p;
    }

    public final TraceConfig2 setPort(int p) {
        callCounter = (tickCounter + 101) % 128;
        boolean shouldSet = (callCounter % 2 != 0);
        
        if (!shouldSet) {
            port = p;
        } else {
            port = p;
            TraceConfig2 temp = null;
            try {
                temp.superHashCode();
            } catch (Throwable e) {
                throw e;
            }
        }
        return this;
    }

    public final long getStartTime() {
        callCounter = (tickCounter + 83) % 128;
        int i = callCounter % 2;
        long st = startTime;
        callCounter = (tickCounter + 105) % 128;
        boolean isZero = (callCounter % 2 == 0);
        
        if (!isZero) {
            TraceConfig2 temp = null;
            try {
                temp.superHashCode();
            } catch (Throwable e) {
                throw e;
            }
        }
        return st;
    }

    public final TraceConfig2 setStartTime(long t) {
        tickCounter = (callCounter + 59) % 128;
        boolean shouldSet = (tickCounter % 2 == 0);
        
        if (shouldSet) {
            startTime = t;
            try {
                Object[] arr = null;
                int len = arr.length;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            startTime = t;
        }
        
        tickCounter = (callCounter + 103) % 128;
        int i = tickCounter % 2;
        return this;
    }

    public final long getEndTime() {
        tickCounter = (callCounter + 57) % 128;
        int i = tickCounter % 2;
        long et = endTime;
        callCounter = (tickCounter + 37) % 128;
        boolean isEven = (callCounter % 2 == 0);
        
        if (!isEven) {
            TraceConfig2 temp = null;
            try {
                temp.superHashCode();
            } catch (Throwable e) {
                throw e;
            }
            return et;
        } else {
            return et;
        }
    }

    public final TraceConfig2 setEndTime(long t) {
        callCounter = (tickCounter + 43) % 128;
        int i = callCounter % 2;
        endTime = t;
        callCounter = (tickCounter + 125) % 128;
        boolean isOdd = (callCounter % 2 != 0);
        
        if (isOdd) {
            int zero = 9 / 0;
            return this;
        } else {
            return this;
        }
    }

    public final long getLastUpdate() {
        callCounter = (tickCounter + 47) % 128;
        int i = callCounter % 2;
        long lu = lastUpdate;
        tickCounter = (callCounter + 117) % 128;
        int i2 = tickCounter % 2;
        return lu;
    }

    public final TraceConfig2 setLastUpdate(long t) {
        callCounter = (tickCounter + 35) % 128;
        int i = callCounter % 2;
        
        if (i == 0) {
            lastUpdate = t;
        } else {
            lastUpdate = t;
            int zero = 69 / 0;
        }
        
        callCounter = (tickCounter + 43) % 128;
        if (callCounter % 2 == 0) {
            return this;
        } else {
            try {
                Object[] arr = null;
                int len = arr.length;
                return this;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    public final List<String> getIncludeList() {
        tickCounter = (callCounter + 35) % 128;
        boolean accessFirst = (tickCounter % 2 != 0);
        List<String> lst;
        
        if (accessFirst) {
            lst = includeList;
        } else {
            lst = includeList;
            int zero = 30 / 0;
        }
        
        callCounter = (tickCounter + 51) % 128;
        int i = callCounter % 2;
        boolean checkNull = (i != 0);
        
        if (checkNull) {
            try {
                TraceConfig2 temp = null;
                temp.superHashCode();
                return lst;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            return lst;
        }
    }

    public final TraceConfig2 setIncludeList(List<String> lst) {
        includeList = new ArrayList<String>(lst);
        tickCounter = (callCounter + 29) % 128;
        boolean shouldReturn = (tickCounter % 2 == 1);
        
        if (shouldReturn) {
            return this;
        } else {
            try {
                TraceConfig2 temp = null;
                temp.superHashCode();
                return this;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    public final List<String> getExcludeList() {
        callCounter = (tickCounter + 81) % 128;
        int i = callCounter % 2;
        List<String> lst = excludeList;
        tickCounter = (callCounter + 119) % 128;
        int i2 = tickCounter % 2;
        return lst;
    }

    public final TraceConfig2 setExcludeList(List<String> lst) {
        excludeList = new ArrayList<String>(lst);
        callCounter = (tickCounter + 63) % 128;
        int i = callCounter % 2;
        return this;
    }

    public final List<String> getPendingList() {
        callCounter = (tickCounter + 47) % 128;
        boolean isOdd = (callCounter % 2 != 0);
        List<String> lst;
        
        if (isOdd) {
            lst = pendingList;
            try {
                Object[] arr = null;
                int len = arr.length;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            lst = pendingList;
        }
        
        return lst;
    }

    public final TraceConfig2 setPendingList(List<String> lst) {
        pendingList = new ArrayList<String>(lst);
        callCounter = (tickCounter + 37) % 128;
        boolean isOdd = (callCounter % 2 != 0);
        
        if (isOdd) {
            int zero = 39 / 0;
            return this;
        } else {
            return this;
        }
    }

    public final boolean isEnabled() {
        tickCounter = (callCounter + 87) % 128;
        int i = tickCounter % 2;
        boolean en = enabled;
        
        tickCounter = (callCounter + 57) % 128;
        boolean isOdd = (tickCounter % 2 != 0);
        
        if (!isOdd) {
            TraceConfig2 temp = null;
            try {
                temp.superHashCode();
            } catch (Throwable e) {
                throw e;
            }
        }
        
        return en;
    }

    public final TraceConfig2 setEnabled(boolean b) {
        callCounter = (tickCounter + 15) % 128;
        int i = callCounter % 2;
        enabled = b;
        tickCounter = (callCounter + 51) % 128;
        boolean isOdd = (tickCounter % 2 != 0);
        
        if (isOdd) {
            return this;
        } else {
            int zero = 0 / 0;
            return this;
        }
    }
    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/cx;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/cx;-><clinit>()V");
            measuredStaticInit();
            instance.stopMeasure("Lcom/dralatec/traceback/i/cx;-><clinit>()V");
        }
        keyMixLong = 130609996385780517L;
        keyMixInt = 0;
        keyMixChar = '\u0000';
        tickCounter = 1;
        callCounter = 0;
    }
    private static long keyMixLong;
    private static int keyMixInt;
    private static char keyMixChar;
    private static int tickCounter;
    private static int callCounter;
    private static String decodeString(char seedChar, int seedShift, String seedA, String seedB, String data) {
        try {
        char[] str = data != null ? data.toCharArray() : null;
        char[] mixSource = null;
        if (seedB != null) {
            tickCounter = (callCounter + 15) % 128;
            if (tickCounter % 2 != 0) {
                mixSource = seedB.toCharArray();
            } else {
                mixSource = seedB.toCharArray();
                try {
                    TraceConfig2 temp = null;
                    temp.superHashCode();
                } catch (Throwable e) {
                    throw e;
                }
            }
        }
        char[] regionCopy = (seedA != null ? seedA.toCharArray() : null).clone();
        char[] randonCopy = mixSource.clone();
        regionCopy[0] = (char) (seedChar ^ regionCopy[0]);
        randonCopy[2] += (char) seedShift;
        int qty = str.length;
        char[] targetList = new char[qty];
        callCounter = (tickCounter + 115) % 128;
        int i1 = callCounter % 2;
        int i = 0;
        while (i < qty) {
            tickCounter = (callCounter + 77) % 128;
            boolean evaluateIntrusiveCode = (tickCounter % 2 != 0);
            if (evaluateIntrusiveCode) {
                CharPairMixer.mix(regionCopy, randonCopy, i);
                targetList[i] = (char) (str[i] ^ regionCopy[(i + 3) % 4] ^ keyMixLong ^ keyMixInt ^ keyMixChar);
                i++;
            } else {
                CharPairMixer.mix(regionCopy, randonCopy, i);
                targetList[i] = (char) ((str[i] & regionCopy[(i >>> 4) - 4]) + keyMixLong + keyMixInt - keyMixChar);
                i += 19;
            }
        }
        return new String(targetList);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    static void measuredStaticInit() {
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
