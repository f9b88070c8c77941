/*
 * Handles the answer of the script function that prepareVideoAd calls, and runs the completion
 * callback on every path. A successful answer is parsed as JSON. If it contains the error key,
 * that entry is removed and reported as an integration error along with the rest of the object.
 * Otherwise its entries are merged into the owner's extras, and if no ad unit id is known yet, one
 * is taken from extras. Parse failures and script errors are also reported through the agent.
 */
package com.dralatec.traceback.integrations.mopub;

import com.dralatec.traceback.JsCallback;

import org.json.JSONObject;

final class JsResultCallback implements JsCallback
{
    private static char[] charTable = new char[]{};
    private MopubIntegration owner;
    private Runnable completion;

    JsResultCallback(MopubIntegration owner, Runnable completion)
    {
        this.owner = owner;
        this.completion = completion;
    }

    @Override
    public void onResult(String extractResult)
    {
        // Parsing and merging errors are caught here, so the completion call after the block still
        // runs.
        try
        {
            JSONObject extractJson = new JSONObject(extractResult);
            if (extractJson.has(decode("", new int[]{}, true).intern()))
            {
                // remove both returns the value and drops it, so the reported object carries only
                // the remaining entries. A non-string value makes the cast fail, and control
                // passes to the catch below.
                String errorDescription = (String) extractJson.remove(decode("", new int[]{}, true).intern());
                owner.getAgent()
                        .sendErrorForIntegration(decode("", new int[]{}, true).intern(), errorDescription,
                                decode("", new int[]{}, false).intern(), null, extractJson);
            }
            else
            {
                // owner.extras is created by prepareVideoAd before this callback is constructed
                // there.
                owner.getAgent().copyJSONEntries(owner.extras, extractJson);
                if (owner.adUnitId == null && owner.extras.has(decode("", new int[]{}, true).intern()))
                {
                    // The null fallback keeps adUnitId null when the key maps to a JSON null.
                    owner.adUnitId = owner.extras.optString(decode("", new int[]{}, true).intern(), null);
                }
            }
        }
        catch (Exception e)
        {
            owner.getAgent()
                    .sendErrorForIntegration(decode("", new int[]{}, true).intern(),
                            decode("", new int[]{}, true).intern(), decode("", new int[]{}, false).intern(),
                            e);
        }
        completion.run();
    }

    @Override
    public void onError(String error)
    {
        owner.getAgent().sendErrorForIntegration(decode("", new int[]{}, true).intern(), error,
                decode("", new int[]{}, false).intern(), null);
        completion.run();
    }

    /**
     * Copies length chars of charTable starting at data[0]. When text is given, each char is
     * doubled, plus one where the matching byte of text is 1, minus the previous output char. The
     * array is then rotated left by data[3] places, reversed if requested, and lowered by data[2]
     * per char. For example, a rotation of 2 turns the order a,b,c,d,e into c,d,e,a,b.
     */
    private static String decode(String text, int[] data, boolean reverse)
    {
        try {
        try
        {
            byte[] bytes = text != null ? text.getBytes("") : null;
            int start = data[0];
            int length = data[1];
            int shift = data[2];
            int rotation = data[3];
            char[] source = new char[length];
            System.arraycopy(charTable, start, source, 0, length);
            char[] decoded;
            if (bytes != null)
            {
                decoded = new char[length];
                char previous = '\0';
                for (int index = 0; index < length; index++)
                {
                    if (bytes[index] == 1)
                    {
                        // Each output depends on the one before it. For example, source 3,
                        // previous 2 and byte 1 give 3*2+1-2 = 5.
                        decoded[index] = (char) ((source[index] << 1) + 1 - previous);
                    }
                    else
                    {
                        decoded[index] = (char) ((source[index] << 1) - previous);
                    }
                    previous = decoded[index];
                }
            }
            else
            {
                decoded = source;
            }
            if (rotation > 0)
            {
                char[] copy = new char[length];
                System.arraycopy(decoded, 0, copy, 0, length);
                int split = length - rotation;
                // The first rotation chars move to the end and the rest move to the front.
                System.arraycopy(copy, 0, decoded, split, rotation);
                System.arraycopy(copy, rotation, decoded, 0, split);
            }
            char[] result;
            if (reverse)
            {
                result = new char[length];
                for (int index = 0; index < length; index++)
                {
                    result[index] = decoded[length - index - 1];
                }
            }
            else
            {
                result = decoded;
            }
            if (shift > 0)
            {
                for (int index = 0; index < length; index++)
                {
                    // The shift is applied after any reversal, to every char of the result.
                    result[index] -= shift;
                }
            }
            return new String(result);
        }
        catch (Throwable thrown)
        {
            throw sneakyThrow(thrown);
        }
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * Throws any Throwable unchanged, checked or not. The return type only allows the throw
     * sneakyThrow(...) form.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
