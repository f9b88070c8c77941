/*
 * Reports a click when the close broadcast arrives. It copies the owner's tracking data, adds the
 * stored click-through URL under the click-url key and hands the result to the owner's sendClick.
 * If adding the URL fails, the error is logged and the click is still sent without it. decode
 * builds the log texts from character data using a static table.
 */
package com.dralatec.traceback.integrations.mopub;

import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class CloseCallbackRunnable extends CallbackSafeRunnable
{
    private static char[] charTable = new char[]{};
    private static int charShift = 151;
    private static boolean charMode = true;
    private static boolean byteMode = true;
    private CloseReceiver receiver;

    CloseCallbackRunnable(CloseReceiver receiver)
    {
        this.receiver = receiver;
    }

    @Override
    public void safeRun()
    {
        JSONObject clickMeta = receiver.owner.getAgent().copyJSONObject(receiver.owner.trackingData);
        try
        {
            clickMeta.put(receiver.owner.EVENT_KEY_CLICK_URL, receiver.owner.clickThroughUrl);
        }
        catch (JSONException e)
        {
            LogUtils.LogError(decode(127, null, null,
                    "")
                    .intern(),
                    decode(127, null, null,
                    "")
                    .intern() + e.getLocalizedMessage());
        }
        // Runs after the try block whether or not the put succeeded, so the click event may lack
        // the click URL.
        receiver.owner.sendClick(clickMeta);
    }

    /**
     * Reads its input from back to front and maps each code through charTable, subtracting
     * charShift from each result. byteMode is checked before charMode, so it takes precedence. In
     * byte mode each ISO-8859-1 byte of bytesText is one code and offset is added to it; in the
     * other modes offset is subtracted. For a two-byte input, result[0] comes from the last byte
     * and result[1] from the first.
     */
    private static String decode(int offset, String chars, int[] codes, String bytesText)
    {
        try {
        try
        {
            byte[] bytes = bytesText != null ? bytesText.getBytes("ISO-8859-1") : null;
            char[] charInput = chars != null ? chars.toCharArray() : null;
            if (byteMode)
            {
                int length = bytes.length;
                char[] result = new char[length];
                for (int index = 0; index < length; index++)
                {
                    result[index] = (char) (charTable[bytes[length - 1 - index] + offset] - charShift);
                }
                return new String(result);
            }
            if (charMode)
            {
                int length = charInput.length;
                char[] result = new char[length];
                for (int index = 0; index < length; index++)
                {
                    result[index] = (char) (charTable[charInput[length - 1 - index] - offset] - charShift);
                }
                return new String(result);
            }
            int length = codes.length;
            char[] result = new char[length];
            for (int index = 0; index < length; index++)
            {
                result[index] = (char) (charTable[codes[length - 1 - index] - offset] - charShift);
            }
            return new String(result);
        }
        catch (Throwable thrown)
        {
            // Passes the original throwable on unchanged instead of wrapping it.
            throw sneakyThrow(thrown);
        }
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * Throws any Throwable, checked or not, without wrapping it. The RuntimeException return type
     * only lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
