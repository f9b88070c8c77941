/*
 * Gathers string helpers: email matching, hex encoding, query-string parsing, random strings,
 * SHA-1 and SHA-256 hex digests, and rewriting of URI schemes. sha256Hex and normalizeUri report
 * caught exceptions through logExceptionToCrashlytics. That method forwards to Crashlytics only
 * while the SDK is enabled and times the call. sha256Hex reads its algorithm and charset names
 * from string resources through TextMeUp.getInstance(), so it needs that application instance to
 * be available.
 */
package com.renrofen.sdk.util;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.security.DigestStub;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.regex.Pattern;

public class StringUtils {

    public final static String logTag = "q";

    public static final Pattern EMAIL_PATTERN = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{1,25})+");
    /**
     * Anchored to a single character, so it tests only whether input begins with an email-like
     * character or "@".
     */
    public static Pattern EMAIL_START_PATTERN = Pattern.compile("^[a-zA-Z0-9\\+\\.\\_\\%\\-\\+\\@]");

    public static boolean isEmail(String s) {
        return EMAIL_PATTERN.matcher(s).matches();
    }

    /**
     * Appends each char's hex value without zero padding, e.g. "Hi" gives "4869", while '\n' adds
     * the single digit "a".
     */
    public static String toHex(String s) {
        char[] chars = s.toCharArray();
        StringBuilder hex = new StringBuilder();
        for (char aChar : chars) {
            hex.append(Integer.toHexString(aChar));
        }
        return hex.toString();
    }

    /**
     * Splits on "&", then on "=". Pairs without a value are dropped, later duplicate keys
     * overwrite earlier ones, and nothing is URL-decoded. For example "a=1&b&c=&d=x=y" gives {a=1,
     * d=x}.
     */
    public static HashMap<String, String> parseQuery(String query) {

        HashMap<String, String> params = new HashMap<>();
        String[] urlParts = query.split("&");


        for (String string : urlParts) {
            String[] param = string.split("=");
            if (param.length > 1 && param[0] != null && param[1] != null) {
                params.put(param[0], param[1]);
            }
        }

        return params;
    }

    final private static char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Draws count characters uniformly, with replacement, from matrix using SecureRandom; a count
     * of zero or less yields an empty string.
     */
    public static String randomString(int count, String matrix) {
        SecureRandom rnd = new SecureRandom();
        char[] chars = matrix.toCharArray();

        StringBuilder s = new StringBuilder();
        // An empty matrix has no character to draw: the result is empty.
        for (int i = 0; i < count && chars.length > 0; i++) {
            s.append(chars[rnd.nextInt(chars.length)]);
        }

        return s.toString();
    }

    /**
     * Hashes the UTF-8 bytes and formats each of the 20 digest bytes as two uppercase hex digits,
     * then lowercases the 40-character result; any exception yields an empty string.
     */
    public static String sha1Hex(String toHash) {

        StringBuilder hexString = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] utf8 = toHash.getBytes("UTF-8");
            md.update(utf8, 0, utf8.length);
            byte[] sha1hash = md.digest();

            for (byte b : sha1hash) {
                hexString.append(String.format("%02X", b));
            }

            return hexString.toString().toLowerCase();

        } catch (Exception e) {
            return "";
        }

    }

    public static String sha256Hex(String toHash) {
        try {
            // The digest is fetched before the null check, so a failed resource or algorithm
            // lookup returns null even for null input.
            MessageDigest md = DigestStub.getInstance(TextMeUp.getInstance().getString(R.string.SHA_256));
            md.reset();
            if (toHash == null) {
                return "";
            }
            byte[] buffer = toHash.getBytes(TextMeUp.getInstance().getString(R.string.UTF_8));
            byte[] digest = md.digest(buffer);
            StringBuffer hexStr = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                String toAppend = Integer.toHexString(digest[i] & 0xFF);
                // Pads single-digit bytes, e.g. 0x0A gives "a" then "0a", so the 32 digest bytes
                // always produce 64 characters.
                while (toAppend.length() < 2) {
                    toAppend = "0" + toAppend;
                }
                hexStr.append(toAppend);
            }
            return hexStr.toString();
        } catch (Exception e) {
            Log.e(logTag, "TextMeError", e);
            logExceptionToCrashlytics(e);
            return null;
        }
    }


    @Nullable
    public static Uri normalizeUri(Context context, String uriStr) {
        if (uriStr == null) {
            return null;
        }
        try {
            Uri uriTemp = Uri.parse(uriStr);
            if (uriTemp.getScheme() != null && uriTemp.getScheme().startsWith("textme")) {
                uriTemp = Uri.parse(uriStr.replace(uriTemp.getScheme() + "://", context.getString(R.string.intent_filter_scheme_app) + "://"));
            }
            return uriTemp;
        } catch (Exception e) {
            logExceptionToCrashlytics(e);
            return null;
        }
    }

    // Forwards to Crashlytics only when the SDK is enabled, measuring the call time
    public static void logExceptionToCrashlytics(Throwable throwable) {
        // The call signature is logged before the SDK check, so this debug line appears even when
        // nothing is forwarded.
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
        if (!DexBridge.isSDKEnabled("com.crashlytics")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        // The start and stop calls share the same method signature string and bracket only the
        // logException call.
        stats.startMeasure("com.crashlytics",
                "Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
        Crashlytics.logException(throwable);
        stats.stopMeasure("Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
    }
}
