package com.dralatec.traceback.events;

import android.os.AsyncTask;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.LogUtils;

final class RequestTask extends AsyncTask<Object, Object, Object> {

    private static int counterA;
    private static int counterB = 1;
    private static long keySalt;

    final AsyncRequestHandler handler;
    private static char[] keyTable;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/bb$3;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/bb$3;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/dralatec/traceback/i/bb$3;-><clinit>()V");
        }
    }

    RequestTask(AsyncRequestHandler asyncRequestHandler) {
        this.handler = asyncRequestHandler;
    }

    @Override
    protected final Object doInBackground(Object... objects) {
        int i = counterA + 35;
        counterB = i % 128;
        int i1 = i % 2;
        final ErrorListener listener = (ErrorListener) objects[0];
        final AsyncRequestHandler.ResultSupplier sourceer = (AsyncRequestHandler.ResultSupplier) objects[1];
        if (!AsyncRequestHandler.queueOf(this.handler).isBusy()) {
            AsyncRequestHandler.queueOf(this.handler).addListener(new RequestCompletion(this, listener, sourceer));
        } else {
            try {
                TimedEvent r1 = sourceer.get();
                if (r1 != null) {
                    String str = HttpRequester.getBody(r1);
                    LogUtils.LogDebug(AsyncRequestHandler.getLogTag(), decryptChars(0, '\u0000', 46).intern() + str);
                    HandlerDispatcher.postToBackgroundThread(new ResultDelivery(this, listener, r1));
                    return null;
                }
                HandlerDispatcher.postToBackgroundThread(new ResponseReporter(this, r1, listener));
            } catch (Exception e) {
                listener.onEventWithMessage(null, decryptChars(46, '\u9873', 30).intern() + e.getLocalizedMessage());
                return null;
            }
            int i6 = counterB + 53;
            counterA = i6 % 128;
            int i7 = i6 % 2;
        }
        return null;
    }

    // Decodes keyTable entries starting at the given offset
    private static String decryptChars(int start, char mask, int length) {
        try {
        int i = counterB + 21;
        counterA = i % 128;
        char[] b2 = new char[length];
        int i4 = i % 2 == 0 ? 0 : 1;
        for (; i4 < length; i4++) {
            int i2 = counterA + 21;
            counterB = i2 % 128;
            int i3 = i2 % 2;
            b2[i4] = (char) (int) (keyTable[start + i4] ^ i4 * keySalt ^ mask);
        }
        return new String(b2);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    static void initStatics() {
        keyTable = new char[0];
        keySalt = 4401052668035041354L;
    }
}
