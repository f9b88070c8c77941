/*
 * Wraps one TraceEvent so that its JSON data can be read, edited, truncated and sorted. compareTo
 * orders records by a long value read from the data, then by an int value under a second key.
 * equals and hashCode both use only the event's id. Every read goes through the synchronized
 * getJson. The static index and counter fields are shared by all instances and are updated on
 * nearly every call.
 */
package com.dralatec.traceback.events;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Timed trace event
 */
public final class TimedRecord
        implements Comparable {
    
    /**
     * The wrapped event, set only by the constructor; getJson, getRecord, equals and hashCode all
     * read it.
     */
    private TraceEvent json;

    @Override
    public final int compareTo(Object other) {
        // Any argument that is not a TimedRecord throws ClassCastException here.
        TimedRecord record = (TimedRecord) other;
        // optLong yields 0 when the key is missing, so records without it sort first among
        // non-negative values.
        long time1 = getJson().optLong(decodeString(2, 2, 280, false, "").intern());
        long time2 = record.getJson().optLong(decodeString(2, 2, 280, false, "").intern());

        // Ascending order: with values 5 and 7 this returns -1, and with 7 and 5 it returns 1.
        if (time1 < time2) {
            counter = (index + 75) % 128;
            int i = counter % 2;
            return -1;
        } else if (time1 == time2) {
            index = (counter + 115) % 128;
            int i2 = index % 2;
            // The int key only breaks ties on the long value. Equal longs with ints 3 and 3 give
            // 0, and 2 against 3 gives -1.
            int seq1 = getJson().optInt(decodeString(2, 2, 270, false, "").intern());
            int seq2 = record.getJson().optInt(decodeString(2, 2, 270, false, "").intern());

            if (seq1 < seq2) {
                return -1;
            } else if (seq1 == seq2) {
                counter = (index + 89) % 128;
                return 0;
            } else {
                return 1;
            }
        } else {
            return 1;
        }
    }

    public TimedRecord(TraceEvent record) {
        this.json = record;
    }

    /**
     * Returns the event's data object itself, so callers edit the event's data through it.
     */
    public final synchronized JSONObject getJson() {
        counter = (index + 91) % 128;
        boolean use_data = (counter % 2 != 0);
        JSONObject payload;
        if (use_data) {
            payload = this.json.getData();
            int zero = 16 / 0;
        } else {
            payload = this.json.getData();
        }
        counter = (index + 121) % 128;
        int i = counter % 2;
        return payload;
    }

    /**
     * Truncates the strings in this event's data.
     */
    public final synchronized void persist(int truncate) {
        counter = (index + 55) % 128;
        int i = counter % 2;
        if (i == 0) {
            if (this.json.getData() == null) {
                return;
            }
        } else {
            JSONObject data = this.json.getData();
            Object[] dummy = null;
            int len = dummy.length;
            
            if (data == null) {
                return;
            }
        }
        
        JSONObject data = this.json.getData();
        JsonUtils.truncateStrings(data, truncate);
        counter = (index + 115) % 128;
        int i2 = counter % 2;
    }

    public final TraceEvent getRecord() {
        index = (counter + 113) % 128;
        int i = index % 2;
        TraceEvent result = this.json;
        
        index = (counter + 15) % 128;
        if (index % 2 == 0) {
            Object[] dummy = null;
            try {
                int len = dummy.length;
            } catch (Throwable e) {
                throw e;
            }
        }
        return result;
    }

    public final String getName() {
        counter = (index + 25) % 128;
        boolean use_data = (counter % 2 != 0);
        JSONObject data;
        int keyOffset;
        if (use_data) {
            data = getJson();
            keyOffset = 7085;
        } else {
            data = getJson();
            keyOffset = 273;
        }
        // The lookup key depends on the parity of the shared counter. optString returns an empty
        // string when the key is missing.
        return data.optString(decodeString(4, 4, keyOffset, true, "").intern());
    }

    public final String getValue() {
        index = (counter + 21) % 128;
        int i = index % 2;
        JSONObject json2;
        String valueKey;
        if (index % 2 != 0) {
            json2 = getJson();
            valueKey = decodeString(3, 3, 272, false, "");
        } else {
            json2 = getJson();
            valueKey = decodeString(3, 5, 19571, false, "");
        }
        // Unlike getName, this passes a null fallback, so a missing key returns null.
        String value = json2.optString(valueKey.intern(), null);
        counter = (index + 15) % 128;
        int i2 = counter % 2;
        return value;
    }

    /**
     * Stores the value in the event data under a key chosen by counter parity.
     */
    public final void setValue(String value) {
        counter = (index + 57) % 128;
        int i = counter % 2;
        
        try {
            JSONObject data;
            String key;
            if (counter % 2 != 0) {
                data = getJson();
                key = decodeString(5, 4, 1275, false, "");
            } else {
                data = getJson();
                key = decodeString(3, 3, 272, false, "");
            }
            // When put throws JSONException, the data is left unchanged and the exception is
            // dropped.
            data.put(key.intern(), value);
        } catch (JSONException e) {
        }
    }

    @Override
    public final String toString() {
        counter = (index + 29) % 128;
        int i = counter % 2;
        
        JSONObject json2 = getJson();
        String result = json2.toString();
        
        index = (counter + 105) % 128;
        if (index % 2 == 0) {
            int zero = 15 / 0;
        }
        
        return result;
    }

    /**
     * Two records are equal when they are the same object, or when they have the same runtime
     * class and equal event ids.
     */
    @Override
    public final boolean equals(Object other) {
        index = (counter + 113) % 128;
        boolean isSameObject;
        if (index % 2 == 0) {
            try {
                ((TimedRecord) null).superHashCode();
                isSameObject = (this == other);
            } catch (Throwable e) {
                throw e;
            }
        } else {
            isSameObject = (this == other);
        }
        
        if (isSameObject) {
            return true;
        }
        
        if (other != null) {
            index = (counter + 49) % 128;
            if (index % 2 == 0) {
                boolean sameClass;
                try {
                    int zero = 26 / 0;
                    sameClass = (getClass() == other.getClass());
                } catch (Throwable e) {
                    throw e;
                }
                if (sameClass) {
                    TimedRecord otherRecord = (TimedRecord) other;
                    return this.json.getId().equals(otherRecord.json.getId());
                }
            } else if (getClass() == other.getClass()) {
                TimedRecord otherRecord = (TimedRecord) other;
                return this.json.getId().equals(otherRecord.json.getId());
            }
        }
        index = (counter + 31) % 128;
        boolean returnValue = false;
        if (index % 2 == 0) {
            int zero = 78 / 0;
        }
        
        return returnValue;
    }

    /**
     * Uses the same id as equals, so equal ids give equal hashes. A null id hashes to 0.
     */
    @Override
    public final int hashCode() {
        boolean isNull = (this.json.getId() == null);
        if (isNull) {
            counter = (index + 51) % 128;
            int result = 0;
            if (counter % 2 == 0) {
                return result;
            }
            int zero = 11 / 0;
            return result;
        } else {
            int hash = this.json.getId().hashCode();
            index = (counter + 63) % 128;
            int j = index % 2;
            return hash;
        }
    }
    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/cw;-><clinit>()V");
        // The static initializer is timed only when the SDK check passes. startMeasure runs before
        // measuredStaticInit and stopMeasure runs after it.
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/cw;-><clinit>()V");
            measuredStaticInit();
            instance.stopMeasure("Lcom/dralatec/traceback/i/cw;-><clinit>()V");
        }
    }
    /**
     * These initializers run after the static block above, in source order, so code in that block
     * would still see zero in all three fields.
     */
    private static int xorKey = 165;
    private static int index = 1;
    private static int counter = 0;
    /**
     * Builds each char of the result by adding count and subtracting xorKey from the input char.
     * It then rotates the array left by startOffset and, when reverse is set, reverses it. The
     * call also updates the shared counter.
     */
    private static String decodeString(int length, int startOffset, int count, boolean reverse, String str) {
        try {
        char[] elements = null;
        counter = (index + 43) % 128;
        int i = counter % 2;
        if (i != 0) {
            Object[] dummy = null;
            int len = dummy.length;
            if (str != null) {
                elements = str.toCharArray();
            }
        } else if (str != null) {
            elements = str.toCharArray();
        }
        char[] result = new char[length];
        for (int idx = 0; idx < length; idx++) {
            result[idx] = (char) (elements[idx] + count);
            result[idx] = (char) (result[idx] - xorKey);
        }
        // rotate left by startOffset
        if (startOffset > 0) {
            char[] temp = new char[length];
            System.arraycopy(result, 0, temp, 0, length);
            System.arraycopy(temp, 0, result, length - startOffset, startOffset);
            System.arraycopy(temp, startOffset, result, 0, length - startOffset);
        }
        if (reverse) {
            counter = (index + 13) % 128;
            boolean useInverted = (counter % 2 != 0);
            
            char[] newBuffer;
            int k;
            // The start index of the copy depends on counter parity. When it starts at 1, slot 0
            // keeps its default char.
            if (!useInverted) {
                newBuffer = new char[length];
                k = 0;
            } else {
                newBuffer = new char[length];
                k = 1;
            }
            
            for (; k < length; k++) {
                newBuffer[k] = result[length - k - 1];
            }

            counter = (index + 71) % 128;
            int i7 = counter % 2;
            return new String(newBuffer);
        }
        return new String(result);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * Has an empty body, so the timing taken in the static block covers only this call.
     */
    static void measuredStaticInit() {
    }

    /**
     * Returns Object's identity hash, not the id-based value of the hashCode override.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
