/*
 * Static helpers for an event-tracking layer: URL parsing (host lookup, unwrapping a URL carried
 * inside a query value, repeated percent-decoding, regex extraction), filtering a JSON params
 * object to a fixed key set, comparing version strings, reading clocks, HMAC-signing a payload and
 * decrypting a Base64 AES payload. Most literals the methods use come from decodeString. It XORs a
 * slice of the shared encodedChars table with decodeKey, a per-call key and the char index. The
 * table is filled by initializeStatics from the static initializer, and only when the SDK check
 * passes, so every other method relies on that step having run. The nested DialogStrings class
 * keeps its own table and key for the dialog text.
 */
package com.dralatec.traceback.events;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.UrlQuerySanitizer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.SoomlaThreadBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.keeva.ByteEncoder;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.security.spec.KeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UrlUtils {

    /**
     * Second source of HMAC key characters in signHmac, joined with Endpoints.getPrefix(); set by
     * initializeStatics after the table loads.
     */
    private static String prefix;
    /**
     * Table that decodeString slices by offset and length; filled by loadStrings.
     */
    private static char[] encodedChars;
    /**
     * Multiplied by the char index in decodeString, so each position in a string is masked
     * differently.
     */
    private static long decodeKey;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/cg;-><clinit>()V");
        // Statics are set up only when the SDK reports itself enabled, and the timing measure
        // wraps just that setup.
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/cg;-><clinit>()V");
            initializeStatics();
            instance.stopMeasure("Lcom/dralatec/traceback/i/cg;-><clinit>()V");
        }
    }

    /**
     * From API 11 the task goes to the shared thread pool, so several tasks can run in parallel;
     * older levels use the default execute path through the bridge.
     */
    @TargetApi(3)
    public static void executeAsync(AsyncTask<Object, Object, Object> task, Object... params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            SoomlaThreadBridge.asyncTaskExecuteOnExecutor(task, AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            SoomlaThreadBridge.asyncTaskExecute(task, params);
        }
    }

    /**
     * Mode 0 is MODE_PRIVATE; the file name is decoded from the table on each call.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(decodeString(121, '\u66a7', 16).intern(), 0);
    }

    /**
     * Unwraps a nested URL first, so the host returned is that of the innermost URL; URI.getHost
     * returns null for strings without an authority part.
     */
    public static String getHost2(String url) {
        url = unwrapNestedUrl(url);
        try { return new URI(url).getHost(); } catch (URISyntaxException exception) {}

        // retry with only the part before the first separator
        try {
            // The two separators are tried in this order, so when both occur the cut is at the
            // first one tested, not at whichever comes earlier in the string; with neither present
            // the method returns null.
            if (url.contains(decodeString(5, '\0', 1).intern())) {
                String hostPart = url.substring(0, url.indexOf(decodeString(5, '\0', 1).intern()));
                return new URI(hostPart).getHost();
            }
            if (url.contains(decodeString(61, '\uee2d', 1).intern())) {
                String hostPart = url.substring(0, url.indexOf(decodeString(61, '\uee2d', 1).intern()));
                return new URI(hostPart).getHost();
            }
        } catch (URISyntaxException exception) {
            LogUtils.LogError(decodeString(11, '\ua70f', 21).intern(),
                    decodeString(496, '\ubbf8', 29).intern() + url, exception);
        }
        return null;
    }

    // URL-decodes until the value no longer changes; if decoding fails, replaces escapes by hand
    private static String normalizeUrl(String url) {
        // The loop stops at a fixed point: "a%2520b" decodes to "a%20b", then "a b", and a third
        // pass returns "a b" unchanged, which is returned. A malformed escape makes URLDecoder
        // throw, which switches to the manual path below.
        try {
            while (true) {
                String deUrl = URLDecoder.decode(url, decodeString(63, '\0', 5).intern());
                if (deUrl.equals(url)) {
                    return deUrl;
                }
                url = deUrl;
            }
        } catch (Exception e) {
            // Each loop repeats replace until a pass changes nothing, which also catches
            // occurrences formed by an earlier replacement. The second and third replacements
            // produce the same characters that unwrapNestedUrl uses as query and key-value
            // separators, and the four passes run in a fixed order.
            String previous;

            String target = decodeString(525, '\ufb91', 3).intern();
            String replacement = decodeString(528, '\0', 1).intern();
            do {
                previous = url;
                url = url.replace(target, replacement);
            } while (!url.equals(previous));

            target = decodeString(529, '\0', 3).intern();
            replacement = decodeString(61, '\uee2d', 1).intern();
            do {
                previous = url;
                url = url.replace(target, replacement);
            } while (!url.equals(previous));

            target = decodeString(532, '\u5c5d', 3).intern();
            replacement = decodeString(62, '\u0fb5', 1).intern();
            do {
                previous = url;
                url = url.replace(target, replacement);
            } while (!url.equals(previous));

            target = decodeString(535, '\0', 3).intern();
            replacement = decodeString(538, '\0', 1).intern();
            do {
                previous = url;
                url = url.replace(target, replacement);
            } while (!url.equals(previous));

            return url;
        }
    }
    
    /**
     * Splits the text after the first query separator into pairs, and pairs into key and value.
     * The first value that, after one URL-decode, starts with either decoded prefix is unwrapped
     * again recursively, so a URL wrapped several levels deep yields the innermost one. With no
     * separator, no matching value or any exception (logged, not rethrown), the input comes back
     * unchanged.
     */
    private static String unwrapNestedUrl(String url) {
        if (!url.contains(decodeString(61, '\uee2d', 1).intern())) return url;
        
        try {
            String paramsPart = url.substring(url.indexOf(decodeString(61, '\uee2d', 1).intern()) + 1);
            String[] params = paramsPart.split(decodeString(5, '\0', 1).intern());
            for (String param : params) {
                String[] keyValPair = param.split(decodeString(62, '\u0fb5', 1).intern());
                // A pair without the key-value separator gives a one-element array and is skipped;
                // when the value holds further separators, only the text up to the next one is
                // used.
                if (keyValPair.length > 1) {
                    String val = URLDecoder.decode(keyValPair[1], decodeString(63, '\0', 5).intern());
                    if (val.startsWith(decodeString(68, '\u0fc6', 7).intern())
                            || val.startsWith(decodeString(75, '\0', 8).intern())) {
                        return unwrapNestedUrl(val);
                    }
                }
            }
        } catch (Exception e) {
            TraceLogger.logError(decodeString(11, '\ua70f', 21).intern(),
                    decodeString(83, '\0', 29).intern() + url, e, false);
        }
        return url;
    }

	public static void showDialog(final Context context, final String message) {

        // AlertDialog must be built and shown on the main thread, so the whole dialog is created
        // inside the posted runnable.
        HandlerDispatcher.runOnMainThread(new SafeRunnable() {

            @Override
            public void safeRun() {
                AlertDialog alertDialog = new AlertDialog.Builder(context).create();

                alertDialog.setTitle(DialogStrings.decodeString(0, '\udb61', 14).intern());
                alertDialog.setMessage(message);
                // The single neutral button only dismisses the dialog; no result is reported back
                // to the caller.
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, DialogStrings.decodeString(14, '\udfc0', 2).intern(),
                        new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });
    }

    // Encoded strings used by the dialog
    private static final class DialogStrings {
        /**
         * A separate table from the outer class, so the same offsets decode to different text
         * here.
         */
        private static char[] encodedChars;
        private static long decodeKey;

        static {
            Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/cg$1;-><clinit>()V");
            // Same gated setup as the outer class, run once when DialogStrings is first used.
            if (DexBridge.isSDKEnabled("com.dralatec")) {
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/cg$1;-><clinit>()V");
                initializeStatics();
                instance.stopMeasure("Lcom/dralatec/traceback/i/cg$1;-><clinit>()V");
            }
        }

        // XOR-decodes a slice of the encoded string table
        static String decodeString(int offset, char key, int length) {
            try {
            char[] cArr = new char[length];
            for (int i = 0; i < length; i++) {
                // Operator precedence makes i * decodeKey a long, which is XORed with the table
                // char and key; the char cast keeps only the low 16 bits. At i = 0 the index term
                // vanishes, so the first char depends only on the table and key.
                cArr[i] = (char) (encodedChars[offset + i] ^ i * decodeKey ^ key);
            }
            return new String(cArr);
            } catch (Exception absent) {
                // the hidden string's data is not in this build
                return "";
            }
        }

        /**
         * Called once from the static block; sets the table and key that decodeString reads.
         */
        static void initializeStatics() {
            encodedChars = new char[]{};
            decodeKey = -2696728726430048379L;
        }
    }

    /**
     * Null gives null. Otherwise the URL is fully decoded and tried against five patterns in fixed
     * order; matches() requires the whole string to match, and the first full match with a group
     * returns group 1, which can be null if that group did not take part.
     */
    public static String extractFirstGroup(String url) {
        if (url == null)
            return null;
        url = normalizeUrl(url);
        String[] patterns = new String[] {
            decodeString(246, '\0', 67).intern(),
            decodeString(313, '\u073a', 34).intern(),
            decodeString(347, '\u4121', 32).intern(),
            decodeString(379, '\ua8df', 36).intern(),
            decodeString(415, '\0', 43).intern()
        };

        for (String pattern : patterns) {
            // Patterns are compiled on every call; nothing is cached between calls.
            Matcher m = Pattern.compile(pattern).matcher(url);
            if (m.matches() && m.groupCount() > 0)
                return m.group(1);
        }

        return null;
    }

    /**
     * Same flow as extractFirstGroup with a single pattern.
     */
    public static String extractSegment(String url) {
        if (url == null)
            return null;
        url = normalizeUrl(url);

        String pattern = decodeString(458, '\u5adb', 38).intern();
        Matcher matcher = Pattern.compile(pattern).matcher(url);
        if (matcher.matches() && matcher.groupCount() > 0)
            return matcher.group(1);
        return null;
    }

    public static List<String> findAllMatches(String text, String regex) {
        return collectMatches(text, regex, false);
    }

    /**
     * Concatenates results in array order; optString turns a non-string entry into its string
     * form. Unlike findFirstMatch, regexes must not be null here.
     */
    public static List<String> findAllMatches(String text, JSONArray regexes) {
        List<String> matches = new ArrayList<String>();
        for (int i = 0; i < regexes.length(); i++) {
            matches.addAll(collectMatches(text, regexes.optString(i), false));
        }
        return matches;
    }

    /**
     * Returns the first result of the first regex that yields a non-null result. A hit whose group
     * 1 did not take part gives null, so the next regex is tried instead.
     */
    public static String findFirstMatch(String text, JSONArray regexes) {
        if (regexes != null) {
            for (int i = 0; i < regexes.length(); i++) {
                List<String> matches = collectMatches(text, regexes.optString(i), true);
                String match = matches.size() > 0 ? matches.get(0) : null;
                if (match != null) {
                    return match;
                }
            }
        }
        return null;
    }

    // Collects whole matches, or every capture group when the pattern has groups
    private static List<String> collectMatches(String text, String regex, boolean firstOnly) {
        // With a two-group pattern and two hits the list is g1, g2, g1, g2; groups that did not
        // take part add null. With firstOnly the list holds one element at most.
        List<String> matches = new ArrayList<String>();
        Matcher matcher = Pattern.compile(regex).matcher(text);
        while (matcher.find()) {
            if (matcher.groupCount() == 0) {
                matches.add(matcher.group());
                if (firstOnly) {
                    return matches;
                }
                continue;
            }
            for (int group = 1; group <= matcher.groupCount(); group++) {
                matches.add(matcher.group(group));
                if (firstOnly) {
                    return matches;
                }
            }
        }
        return matches;
    }

    // XOR-decodes a slice of the encoded string table
    private static String decodeString(int i, char c, int i2) {
        try {
        char[] cArr = new char[i2];
        for (int i3 = 0; i3 < i2; i3++) {
            // Same XOR scheme as DialogStrings.decodeString, but over the outer table and key.
            cArr[i3] = (char) (encodedChars[i + i3] ^ i3 * decodeKey ^ c);
        }
        return new String(cArr);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    static void loadStrings() {
        try {
            // ByteBuffer is big-endian by default, so each char is built from two bytes, high byte
            // first; 539 chars need 1078 bytes. The highest slice used, decodeString(538, ..., 1),
            // reads the last slot.
            char[] chars = new char[539];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 539);
            encodedChars = chars;
            decodeKey = -6629688873124066063L;
        } catch (java.nio.BufferUnderflowException absent) {
            // the table's data is not in this build; its strings decode to ""
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The table must load first, because prefix is read later by signHmac together with decoded
     * strings.
     */
    static void initializeStatics() {
        loadStrings();
        prefix = new String(new char[]{});
    }

    /**
     * True as soon as any of the seven tracked keys holds a non-empty string; optString returns ""
     * for a missing key, so missing keys count as empty. The two extra keys are not checked.
     */
    public static boolean hasTrackedValue(JSONObject params) {
        for (String key : getTrackedKeys()) {
            if (!TextUtils.isEmpty(params.optString(key))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A fresh mutable list on every call, so extractTrackedKeys can append to it without affecting
     * other callers.
     */
    private static List<String> getTrackedKeys() {
        List<String> trackedKeys = new ArrayList<String>();
        trackedKeys.add(JsonKeys.FIRST_TRACKED_KEY);
        trackedKeys.add(JsonKeys.SECOND_TRACKED_KEY);
        trackedKeys.add(JsonKeys.THIRD_TRACKED_KEY);
        trackedKeys.add(JsonKeys.FOURTH_TRACKED_KEY);
        trackedKeys.add(JsonKeys.FIFTH_TRACKED_KEY);
        trackedKeys.add(JsonKeys.SIXTH_TRACKED_KEY);
        trackedKeys.add(JsonKeys.SEVENTH_TRACKED_KEY);
        return trackedKeys;
    }

    /**
     * Removes the tracked keys and the two extra keys from the given json.
     */
    public static void removeTrackedKeys(JSONObject params) {
        // remove on a key that is absent does nothing, so the params need not contain every
        // tracked key.
        for (String key : getTrackedKeys()) {
            params.remove(key);
        }
        params.remove(JsonKeys.FIRST_EXTRA_KEY);
        params.remove(JsonKeys.SECOND_EXTRA_KEY);
    }

    /**
     * Copies the values of the tracked keys and the two extra keys into a new json.
     *
     * @param params full params list
     * @return a new json holding only the tracked values.
     */
    public static JSONObject extractTrackedKeys(JSONObject params) {
        List<String> keys = getTrackedKeys();
        keys.add(JsonKeys.FIRST_EXTRA_KEY);
        keys.add(JsonKeys.SECOND_EXTRA_KEY);

        JSONObject trackedParams = new JSONObject();
        for (String key : keys) {
                try {
                    // In org.json, put with a null value removes the name, so keys missing from
                    // params are left out of the result rather than stored as null; a
                    // JSONException skips only that key.
                    trackedParams.put(key, params.opt(key));
                } catch (JSONException e) {
                }
        }
        return trackedParams;
    }

    public static String getQueryParam(String url, String param) {
        try {
            // A five-char sequence is rewritten to the one-char pair separator before parsing, so
            // parameters joined by that sequence are split like ordinary ones; any exception, like
            // an absent parameter, yields null.
            url = url.replace(decodeString(0, '\ue4bb', 5).intern(), decodeString(5, '\0', 1).intern());
            UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);
            if (sanitizer.hasParameter(param)) {
                return sanitizer.getValue(param);
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * The delimiter is a regex to split but is prepended literally. The text before the first
     * delimiter is dropped, and each later piece is cut at the first occurrence of a decoded
     * terminator, so "xDaTbDc" with delimiter D and terminator T gives "Da" and "Dc".
     */
    public static List<String> splitKeepingDelimiter(String url, String delimiter) {
        List<String> returnVals = new ArrayList<String>();
        try {
            String[] parts = url.split(delimiter);
            for (int i = 1; i < parts.length; i++) {
                String part = parts[i].split(decodeString(6, '\0', 5).intern())[0];
                returnVals.add(delimiter + part);
            }
        } catch (Exception e) {
            TraceLogger.logError(decodeString(11, '\ua70f', 21).intern(),
                    decodeString(32, (char) 10083, 14).intern() + delimiter +
                    decodeString(46, (char) 5332, 15).intern(), e, false);
        }
        return returnVals;
    }

    public static int compareVersions(String version1, String version2){
        // Characters matching a decoded pattern are removed from both versions before splitting
        // into levels.
        version1 = version1.replaceAll(decodeString(112, (char) 20082, 7).intern(), "");
        version2 = version2.replaceAll(decodeString(112, (char) 20082, 7).intern(), "");

        String[] levels1 = version1.split(decodeString(119, (char) 0, 2).intern());
        String[] levels2 = version2.split(decodeString(119, (char) 0, 2).intern());

        int i;
        // Levels are compared as strings while they are equal; the loop stops at the first
        // differing level or when version2 runs out.
        for (i = 0; i < levels1.length; i++) {
            if (i >= levels2.length || !levels1[i].equals(levels2[i]))
                break;
        }
        if (i < levels1.length && i < levels2.length) {
            // The first differing level is compared as integers, so "10" beats "9"; a non-numeric
            // level throws NumberFormatException. Results are -1, 0 or 1.
            return Integer.signum(Integer.valueOf(levels1[i]).compareTo(Integer.valueOf(levels2[i])));
        }
        // When one level list is a prefix of the other, the longer one is greater: levels 1,2
        // against 1,2,0 give -1 even though the extra level is zero.
        return Integer.signum(levels1.length - levels2.length);
    }

    public static long getCurrentTimeMillis() {
        // Wall-clock time, which can jump when the user or network changes the clock.
        return Calendar.getInstance().getTimeInMillis();
    }


    public static long getElapsedRealtime() {
        // Milliseconds since boot, including deep sleep; never goes backwards, so it suits
        // measuring intervals.
        return SystemClock.elapsedRealtime();
    }

    // Builds the HMAC key from the key material and the prefixes, then signs the cleaned-up data
    public static String signHmac(String data) {
        int[] indices = {};
        char[] keyChars = {};
        decodeString(137, '\u679d', 6).intern();
        for (int i = 0; i < 21; i++) {
            if (keyChars[i] % 2 == 0) {
                decodeString(143, '\u5fbc', 7).intern();
                break;
            }
        }
        String keyPart = new String(keyChars);
        for (int i = 0; i < 21; i++) {
            if (keyChars[i] % 3 == 0) {
                decodeString(150, '\u4a76', 7).intern();
                break;
            }
        }
        String prefix2 = Endpoints.getPrefix();
        String first = new String(new char[]{}) + keyPart;
        String second = prefix + prefix2;
        // Each slice start comes from indices, sometimes through a second lookup:
        // indices[indices[3]] reads the entry whose position is stored at index 3, and the end is
        // start plus a length from the table. The key is built before the try, so an out-of-range
        // slice throws to the caller instead of being logged.
        String key = first.substring(indices[indices[3]], indices[indices[3]] + indices[2])
                + first.substring(indices[indices[14]], indices[indices[14]] + indices[indices[16]])
                + first.substring(indices[5] + indices[indices[17]], indices[5] + indices[indices[17]] + 4)
                + first.substring(indices[indices[13]], indices[indices[13]] + indices[2])
                + first.substring(indices[indices[4]], indices[indices[4]] + indices[10])
                + decodeString(157, '\0', 1).intern()
                + second.substring(indices[7] - (indices[5] + indices[indices[17]]),
                        indices[7] - (indices[5] + indices[indices[17]]) + indices[2] - indices[1])
                + second.substring(indices[indices[7] - 2], indices[indices[7] - 2] + indices[6] - indices[5])
                + second.substring(indices[indices[7] - 2] << 1, (indices[indices[7] - 2] << 1) + indices[16] - indices[13])
                + second.substring(indices[12] - (indices[7] - 2), indices[12] - (indices[7] - 2) + 1)
                + second.substring(indices[12] - (indices[7] - indices[6] / 2) - 2,
                        indices[12] - (indices[7] - indices[6] / 2) - 2 + indices[2]);
        try {
            Mac instance = Mac.getInstance(new String(new char[]{}));
            // The key bytes use the same decoded charset name that normalizeUrl decodes with, and
            // the key takes the Mac's own algorithm name.
            instance.init(new SecretKeySpec(key.getBytes(decodeString(63, '\0', 5).intern()), instance.getAlgorithm()));
            // Two single characters are removed from the data before signing, so inputs that
            // differ only in those characters sign identically. The digest bytes go through
            // ByteEncoder.encode; any failure is logged and gives null.
            String replaceAll = data.replaceAll(decodeString(158, (char) 40569, 1).intern(),
                    "").replaceAll(decodeString(159, (char) 3458, 1).intern(), "");
            return ByteEncoder.encode(instance.doFinal(replaceAll.getBytes(decodeString(63, '\0', 5).intern())));
        } catch (Exception e) {
            LogUtils.LogError(decodeString(11, '\ua70f', 21).intern(),
                    decodeString(160, '\0', 7).intern() + e.getLocalizedMessage());
            return null;
        }
    }

    // Decrypts a Base64 payload whose first 16 bytes are skipped, using a password-derived key
    public static String decryptAes(String empty, String password, String iv, String salt) {
        // Flag 0 is Base64.DEFAULT. Decoding and dropping the first 16 bytes happen outside the
        // try, so a payload shorter than 16 bytes throws to the caller.
        byte[] decoded = Base64.decode(empty.getBytes(), 0);
        byte[] cipherText = Arrays.copyOfRange(decoded, 16, decoded.length);
        CipherInputStream cipherInputStream = null;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            byte[] ivBytes = hexToBytes(iv);
            byte[] saltBytes = hexToBytes(salt);
            Cipher instance = Cipher.getInstance(decodeString(167, '\0', 20).intern());
            // The key comes from the password and the hex salt, with one iteration and a length of
            // 256 bits.
            KeySpec keySpec = new PBEKeySpec(password.toCharArray(), saltBytes, 1, 256);
            SecretKey secretKey = SecretKeyFactory.getInstance(decodeString(187, '\u212d', 34).intern(),
                    decodeString(221, '\uc548', 2).intern()).generateSecret(keySpec);
            // Mode 2 is Cipher.DECRYPT_MODE. The IV takes blockSize bytes from the start of the
            // decoded iv, so the hex string must cover at least one block.
            instance.init(2, secretKey, new IvParameterSpec(ivBytes, 0, instance.getBlockSize()));
            cipherInputStream = new CipherInputStream(new ByteArrayInputStream(cipherText), instance);
            decodeString(63, '\0', 5).intern();
            byte[] buffer = new byte[8192];
            // Reads 8 KB at a time and decodes each chunk with the same charset as signHmac. On
            // failure the text gathered so far is returned and the error is logged, so the result
            // is never null.
            int read = cipherInputStream.read(buffer);
            while (read >= 0) {
                stringBuilder.append(new String(buffer, 0, read, decodeString(63, '\0', 5).intern()));
                read = cipherInputStream.read(buffer);
            }
        } catch (Exception e) {
            TraceLogger.logError(decodeString(11, '\ua70f', 21).intern(),
                    decodeString(223, (char) 39515, 23).intern(), e, false);
        } finally {
            // The stream is closed on every path, and a failure to close is ignored.
            if (cipherInputStream != null) {
                try {
                    cipherInputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return stringBuilder.toString();
    }

/**
 * Two hex digits make each byte, high nibble first: "1f" gives (1 << 4) + 15 = 31. The length must
 * be even, or charAt(i + 1) throws on the last digit.
 */
private static byte[] hexToBytes(String str) {
    int length = str.length();
    byte[] bArr = new byte[(length / 2)];
    for (int i = 0; i < length; i += 2) {
        bArr[i / 2] = (byte) ((Character.digit(str.charAt(i), 16) << 4) + Character.digit(str.charAt(i + 1), 16));
    }
    return bArr;
}

}
