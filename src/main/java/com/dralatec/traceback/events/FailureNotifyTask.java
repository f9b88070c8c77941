/*
 * Posted to the main thread by UploadResultCallback when an upload's status is outside 200 to 299;
 * it reports the failure to the batch's ErrorListener as a message that joins two fragments built
 * at run time with the status code and the response body.
 */
package com.dralatec.traceback.events;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.SafeRunnable;

final class FailureNotifyTask extends SafeRunnable
{
    private static long key = -3235091078540553020L;

    private UploadResultCallback owner;
    private TimedEvent response;
    private int status;
    private String body;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/cy$1$1$4;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/cy$1$1$4;-><clinit>()V");
            initStaticFields();
            instance.stopMeasure("Lcom/dralatec/traceback/i/cy$1$1$4;-><clinit>()V");
        }
    }

    FailureNotifyTask(final UploadResultCallback owner, final TimedEvent response, final int status, final String body)
    {
        this.owner = owner;
        this.response = response;
        this.status = status;
        this.body = body;
    }

    @Override
    public final void safeRun(){
        owner.owner.listener.onEventWithMessage(response, new StringBuilder()
                .append(toText4("")
                        .intern())
                .append(this.status)
                .append(toText4("")
                        .intern())
                .append(this.body).toString());

    }

    // Decodes an obfuscated string; the first four decrypted chars are the mask
    private static String toText4(String source){
        try {
        char[] intermediateArray = source != null ? source.toCharArray() : null;
        // CharBlockCipher.decrypt transforms the whole array with the static key first; its first
        // four chars then serve as a repeating mask and are left out of the result.
        char[] newChars = CharBlockCipher.decrypt(key, intermediateArray);
        for(int cursor=4;cursor<newChars.length;++cursor){
            // Each char from index 4 on is XORed with mask char cursor % 4 and with (cursor - 4) *
            // key, so the first output char, at cursor 4, uses mask char 0 and no key term.
            newChars[cursor]=(char)(int)(newChars[cursor]^newChars[cursor%4]^(cursor-4)*key);
        }
        return new String(newChars,4,newChars.length-4);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    static void initStaticFields() {}
}
