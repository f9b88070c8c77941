/*
 * Sorts out the HTTP result of a batch upload. A status from 200 to 299 deletes each of the
 * batch's records from the store and posts SuccessNotifyTask; any other status posts
 * FailureNotifyTask with the status and body, and 403 first posts one RetryNotifyTask per pending
 * task. Errors without a response arrive in onEventWithMessage and go to ErrorNotifyTask. Each of
 * these notifications runs on the main thread and ends in the batch's ErrorListener, except
 * RetryNotifyTask, which calls the pending task.
 */
package com.dralatec.traceback.events;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.LogUtils;

final class UploadResultCallback implements ErrorListener
{
    private static int[] keyTable;
    final UploadCallback owner;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/cy$1$1;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/cy$1$1;-><clinit>()V");
            initStaticFields();
            instance.stopMeasure("Lcom/dralatec/traceback/i/cy$1$1;-><clinit>()V");
        }
    }

    UploadResultCallback(final UploadCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onEvent(final TimedEvent response)
    {
        //region Msg: Parse result
        boolean success = false;
        // The HTTP status is read from the response source's id.
        int status = response.getSource().getId();
        String payload = response.getPayload();
        //endregion

        if (status >= 200 && status <= 299) {
            //region Msg: Proceed with successful result
            success = true;
            LogUtils.LogDebug(toText(new int[]{}, 16).intern(), toText(new int[]{}, 37).intern(), owner.body);
            //endregion
        } else if (status == 403) {
            //region Msg: Proceed with forbidden request
            synchronized (owner.sink) {
                // Iterates under the reporter's monitor so addPendingTask cannot change the list
                // during the loop; the tasks themselves run later on the main thread.
                for (PreferenceStore.PendingTask task : owner.sink.pendingTasks) {
                    HandlerDispatcher.runOnMainThread(new RetryNotifyTask(this, task));
                }
            }
            //endregion
        } else {
            //region Msg: Log error information
            LogUtils.LogDebug(toText(new int[]{}, 16).intern(), toText(new int[]{}, 51).intern() + status + toText(new int[]{}, 1).intern() + payload);
            //endregion
        }

        // Records are deleted only on success, so a failed batch stays in the store and is loaded
        // again on a later pass.
        if (success) {
            //region Msg: Remove sent items from backlog
            for (TimedRecord item : owner.items) {
                owner.sink.sender.remove(item.getRecord());
            }
            //endregion

            //region Msg: Notify about success event
            HandlerDispatcher.runOnMainThread(new SuccessNotifyTask(this, response));
            //endregion
        } else {
            //region Msg: Notify about failure
            HandlerDispatcher.runOnMainThread(new FailureNotifyTask(this, response, status, payload));
            //endregion
        }
    }


    @Override
    public final void onEventWithMessage(final TimedEvent response, final String body)
    {
        HandlerDispatcher.runOnMainThread(new ErrorNotifyTask(this, response, body));
    }

    // Decodes an obfuscated string, two ints per block of four chars
    private static String toText(int[] chars,int length){
        try {
        char[] arrayLoad=new char[4];
        // Each pair of ints carries four 16-bit chars, high half first, so the output holds twice
        // as many chars as there are ints, and length then trims it; chars must have even length
        // or index + 1 overruns.
        char[] newArray=new char[chars.length<<1];
        // Working on a clone keeps any change made through localKey from reaching the shared
        // table.
        int[] localKey=(int[])keyTable.clone();
        for(int index=0;index<chars.length;index+=2){

            arrayLoad[0]=(char)(chars[index]>>16);
            arrayLoad[1]=(char)(chars[index]);
            arrayLoad[2]=(char)(chars[index+1]>>16);
            arrayLoad[3]=(char)(chars[index+1]);
            TeaCipher.transformBlock(arrayLoad,localKey,false);
            int wIdx=(index<<1);
            newArray[wIdx+0]=arrayLoad[0];
            newArray[wIdx+1]=arrayLoad[1];
            newArray[wIdx+2]=arrayLoad[2];
            newArray[wIdx+3]=arrayLoad[3];
        }

        return new String(newArray,0,length);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    static void initStaticFields() {
        keyTable = new int[]{};
    }
}
