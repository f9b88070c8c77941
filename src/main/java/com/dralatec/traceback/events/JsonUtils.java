/*
 * Utilities for copying, merging, trimming and querying org.json objects, plus building a small
 * device-stats object. The truncation methods recurse through each other: truncateStrings and
 * truncateArrayStrings hand every value to truncateValue, which descends into nested containers in
 * place and returns only strings for the caller to write back. Log messages, stats keys and the
 * truncation suffix come from unscramble, which reads slices of the shared encodedChars array.
 * That array is filled by the static initializer when the SDK check passes.
 */
package com.dralatec.traceback.events;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

    /**
     * Assigned only by safedkClinit; unscramble copies slices of it.
     */
    private static char[] encodedChars;

    public static JSONObject cloneJson(JSONObject json) {
        return cloneJsonFiltered(json, false);
    }

    /**
     * The copy is made by serializing to text and parsing it again, so nested objects and arrays
     * in the result are new instances. A null input or a parse failure yields an empty object
     * rather than null.
     */
    public static JSONObject cloneJsonFiltered(JSONObject json, boolean filterUnknownKeys) {
        JSONObject result = new JSONObject();
        if (json != null) {
            try {
                result = new JSONObject(new String(json.toString()));
                if(filterUnknownKeys) {
                    result.remove(EventExtras.EXCLUDED_KEY);
                }
            } catch (JSONException e) {
                result = new JSONObject();
            }
        }
        return result;
    }

    public static JSONObject mergeJson(JSONObject dest, JSONObject updates) {
        return mergeJsonFiltered(dest, updates, false);
    }

    /**
     * Mutates dest in place and returns it, so the copy is shallow: nested containers become
     * shared between dest and updates. A key present in both takes the value from updates, and
     * null updates return dest untouched.
     */
    public static JSONObject mergeJsonFiltered(JSONObject dest, JSONObject updates, boolean filterUnknownKeys) {
        if(updates == null) {
            return dest;
        }
        Iterator<String> keys = updates.keys();

        while(keys.hasNext()) {
            String key = keys.next();
            try {
                // A failure on one key is logged and the loop continues with the remaining keys.
                dest.put(key, updates.get(key));
            } catch (JSONException e) {
                LogUtils.LogError(unscramble(new int[]{}, "", false).intern(),
                        unscramble(new int[]{}, "", false).intern(), e);
            }
        }

        // Removing after the merge keeps updates from putting the excluded key back.
        if(filterUnknownKeys) {
            dest.remove(EventExtras.EXCLUDED_KEY);
        }
        return dest;
    }

    /**
     * json must be non-null. Each element goes through optString, so [1,"x"] becomes ["1","x"];
     * def (possibly null) is returned when the field is missing or not an array.
     */
    public static List<String> readStringArray(JSONObject json, String field, List<String> def) {
        JSONArray jsonArray = json.optJSONArray(field);
        List<String> array = null;
        if (jsonArray != null) {
            if (array == null) {
                array = new ArrayList<String>();
            }

            for (int i = 0; i < jsonArray.length(); ++i) {
                array.add(jsonArray.optString(i));
            }
        } else {
            array = def;
        }


        return array;
    }

    public static void truncateStrings(JSONObject json, int maxLength) {
        try {
            // names() is a snapshot taken before the loop, so removing keys inside it does not
            // disturb the index.
            JSONArray names = json.names();
            if (names == null) {
                return;
            }
            for (int index = 0; index < names.length(); ++index) {
                String key = names.optString(index);
                // Nested objects and arrays are changed in place and come back as null, so only
                // string values are written back here.
                String val = truncateValue(json.opt(key), maxLength);
                if (val != null) {
                    // putting a null value removes the key
                    if (val.equals("")) {
                        val = null;
                    }
                    json.put(key, val);
                }
            }
        } catch (JSONException e) {
            LogUtils.LogError(unscramble(new int[]{}, "", false).intern(),
                    unscramble(new int[]{}, "", false).intern(), e);
        }
    }

    private static void truncateArrayStrings(JSONArray jsonArray, int maxLength) throws JSONException {
        for (int index = 0; index < jsonArray.length(); ++index) {
            String val = truncateValue(jsonArray.opt(index), maxLength);
            if (val != null) {
                // Unlike the object case, an empty string stays in the array because nothing is
                // removed here.
                jsonArray.put(index, val);
            }
        }
    }

    /**
     * maxLength must be non-negative, because substring would otherwise throw an unchecked
     * exception that escapes truncateStrings. For example, with maxLength 3, "abcdef" becomes
     * "abc" followed by the suffix, while "ab" is returned as is.
     */
    private static String truncateValue(Object val, int maxLength) throws JSONException {
        if (val instanceof JSONObject) {
            truncateStrings((JSONObject)val, maxLength);
        } else if (val instanceof JSONArray) {
            truncateArrayStrings((JSONArray)val, maxLength);
        } else if (val instanceof String) {
            String str = (String)val;
            if (str.length() > maxLength) {
                return str.substring(0, maxLength) + unscramble(new int[]{}, "", true).intern();
            }
            return str;
        }
        return null;
    }

    /**
     * If any value makes getString throw, the whole map is discarded and null is returned.
     */
    public static Map<String, String> toStringMap(JSONObject json) {
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            for (Iterator<String> it = json.keys(); it.hasNext();) {
                String key = it.next();
                map.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            return null;
        }
        return map;
    }

    public static JSONObject buildStatsJson(int memClassMb, int cores, long runTimeNano, long storageSizeBytes) {
        JSONObject jsonData = new JSONObject();
        // Any negative runTimeNano sends all four fields to -1. For example, runTimeNano -1 with
        // cores 8 still stores -1 for cores.
        if (runTimeNano > -1) {
            try {
                jsonData.put(unscramble(new int[]{}, "", true).intern(), memClassMb);
                jsonData.put(unscramble(new int[]{}, "", true).intern(), cores);
                jsonData.put(unscramble(new int[]{}, "", false).intern(), runTimeNano);
                jsonData.put(unscramble(new int[]{}, "", true).intern(), storageSizeBytes);
            } catch (JSONException e) {
                LogUtils.LogError(unscramble(new int[]{}, "", false).intern(),
                        unscramble(new int[]{}, "", false).intern(), e);
            }
        } else {
            try {
                jsonData.put(unscramble(new int[]{}, "", true).intern(), -1);
                jsonData.put(unscramble(new int[]{}, "", true).intern(), -1);
                jsonData.put(unscramble(new int[]{}, "", false).intern(), -1);
                jsonData.put(unscramble(new int[]{}, "", true).intern(), -1);
            } catch (JSONException e) {
                LogUtils.LogError(unscramble(new int[]{}, "", false).intern(),
                        unscramble(new int[]{}, "", false).intern(), e);
            }
        }
        return jsonData;
    }

    public static boolean matchesAnyPattern(String s, JSONArray patterns) {
        if (s == null || patterns == null) {
            return false;
        }

        for (int i = 0; i < patterns.length(); ++i) {
            // String.matches requires the whole string to match, so "abc" matches "a.*" but not
            // "b". A malformed pattern throws PatternSyntaxException.
            if (s.matches(patterns.optString(i))) {
                return true;
            }
        }

        return false;
    }

    public static String findFirstKey(JSONObject json, JSONArray prefferedKeys) {
        String topKey = null;
        if (json != null && prefferedKeys != null) {
            // The array order sets priority, so the earliest listed key that exists wins.
            for (int index = 0; index < prefferedKeys.length(); ++index) {
                topKey = prefferedKeys.optString(index);
                if (json.has(topKey)) {
                    return topKey;
                }
            }
            // Reset needed because topKey still holds the last candidate tried.
            topKey = null;
        }
        return topKey;
    }

    static void safedkClinit() {
        encodedChars = new char[]{};
    }

    static {
        Logger.d("");
        // When this check is false, encodedChars stays unassigned.
        if (DexBridge.isSDKEnabled("")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("", "");
            safedkClinit();
            instance.stopMeasure("");
        }
    }

    // Decodes a string from encodedChars; params holds offset, length, shift and rotation.
    private static String unscramble(int[] params, String mask, boolean reverse) {
        // Steps run in a fixed order: copy a slice, unmask, rotate left, reverse, then subtract
        // the shift. Any exception makes the method return an empty string.
        try {
        try {
            byte[] maskBytes = mask != null ? mask.getBytes("") : null;
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] source = new char[length];
            System.arraycopy(encodedChars, offset, source, 0, length);
            char[] decoded = source;
            if (maskBytes != null) {
                char[] unmasked = new char[length];
                char previous = 0;
                for (int i = 0; i < length; i++) {
                    if (maskBytes[i] != 1) {
                        // Each output char is twice the input plus the mask bit, minus the
                        // previous output. For example, inputs 3 and 4 with mask bytes 0 and 1
                        // give 6, then 8+1-6=3.
                        unmasked[i] = (char) ((decoded[i] << 1) - previous);
                    } else {
                        unmasked[i] = (char) ((decoded[i] << 1) + 1 - previous);
                    }
                    previous = unmasked[i];
                }
                decoded = unmasked;
            }
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(decoded, 0, copy, 0, length);
                // This is a left rotation: "abcde" with rotation 2 becomes "cdeab".
                System.arraycopy(copy, 0, decoded, length - rotation, rotation);
                System.arraycopy(copy, rotation, decoded, 0, length - rotation);
            }
            if (reverse) {
                char[] reversed = new char[length];
                for (int i = 0; i < length; i++) {
                    reversed[i] = decoded[(length - i) - 1];
                }
                decoded = reversed;
            }
            if (shift > 0) {
                int i = 0;
                while (i < length) {
                    // params[2] is the same value as shift.
                    decoded[i] = (char) (decoded[i] - params[2]);
                    i++;
                }
            }
            return new String(decoded);
        } catch (UnsupportedEncodingException e) {
            // The rethrown exception is also caught by the outer handler, so callers still receive
            // an empty string.
            throw sneakyThrow(e);
        }
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure removes the cast to T, so a checked exception leaves without a throws
        // clause. The RuntimeException return type lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
