/*
 * Runs HTTP GET and JSON POST requests off the caller's thread and reports each outcome to an
 * ErrorListener. request and requestJson reject an empty url, wrap the HTTP call in a
 * ResultSupplier and pass it to dispatch. Once stop has run, dispatch drops the call; otherwise it
 * starts a fresh RequestTask through UrlUtils.executeAsync. That task, and any RequestCompletion
 * it registers, reach the shared ConnectivityReceiver through queueOf, and a parked completion
 * re-enters dispatch through runDispatch. Log text comes from decryptString over the static key
 * and alphabet, which the static initializer fills only when DexBridge reports the SDK enabled.
 */
package com.dralatec.traceback.events;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.LogUtils;

import org.json.JSONObject;

public final class AsyncRequestHandler {
    /**
     * Tag for this class's error logs and, through getLogTag, for RequestTask's debug log; it
     * stays null if the static initializer skips initStatics.
     */
    static String logTag;
    // counterA and counterB only drive the opaque branch checks
    static int counterB;
    static int counterA = 1;

    /**
     * Divisor that decryptString uses to split each char into a quotient and a remainder through
     * the IndexMath helpers; initTables sets it to 6.
     */
    private static char key;
    /**
     * Table that decryptString indexes with IndexMath.linearIndex results to pick each output
     * char.
     */
    private static char[] alphabet;

    /**
     * Set by stop and never cleared, so a stopped handler rejects every later request.
     */
    private boolean stopped = false;

    private Context appContext;
    /**
     * Receiver built on the application context. RequestTask asks it isBusy and may park a
     * RequestCompletion on it, and stop unregisters it.
     */
    ConnectivityReceiver queue;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/bb;-><clinit>()V");
        // When this check fails, logTag, key and alphabet keep their default values.
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/bb;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/dralatec/traceback/i/bb;-><clinit>()V");
        }
    }

    /**
     * Deferred HTTP call. get runs inside RequestTask.doInBackground, or later through a parked
     * RequestCompletion, never on the requesting thread.
     */
    interface ResultSupplier {
        TimedEvent get();
    }

    /**
     * Private instances initialization
     */
    public AsyncRequestHandler(Context context) {
        // Holding only the application context keeps the handler from retaining the caller's
        // Activity or Service.
        this.appContext = context.getApplicationContext();
        this.queue = new ConnectivityReceiver(context.getApplicationContext());
    }

    static ConnectivityReceiver queueOf(AsyncRequestHandler handler) {
        int i = counterB + 23;
        counterA = i % 128;
        ConnectivityReceiver queue = handler.queue;
        if (i % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        int i3 = counterA + 97;
        counterB = i3 % 128;
        if (i3 % 2 != 0) {
            int unused = 7 / 0;
        }
        return queue;
    }

    /**
     * Lets RequestCompletion restart a parked request with its original listener and supplier;
     * because it goes through dispatch, a request parked before stop is dropped if it fires
     * afterwards.
     */
    static void runDispatch(AsyncRequestHandler handler, ErrorListener listener, ResultSupplier supplier) {
        int i = counterA + 99;
        counterB = i % 128;
        handler.dispatch(listener, supplier);
        if (i % 2 != 0) {
            ((AsyncRequestHandler) null).baseHashCode();
        }
    }

    static String getLogTag() {
        int i = counterB + 81;
        counterA = i % 128;
        int i1 = i % 2;
        String tag = logTag;
        int i2 = counterB + 7;
        counterA = i2 % 128;
        int i3 = i2 % 2;
        return tag;
    }

    /**
     * Exposes the {@link #queue} to listen to
     * @return network listener object
     */
    public final ConnectivityReceiver getQueue() {
        int i = counterB + 85;
        counterA = i % 128;
        int i2 = i % 2;
        ConnectivityReceiver queue = this.queue;
        int i3 = counterB + 13;
        counterA = i3 % 128;
        int i4 = i3 % 2;
        return queue;
    }

    /**
     * Stops receiving messages and reporting
     */
    public final void stop() {
        int i = counterA + 117;
        counterB = i % 128;
        int i2 = i % 2;
        // Nothing re-registers the receiver or clears the flag, so a stopped handler cannot be
        // restarted.
        this.queue.unregister();
        this.stopped = true;
        int i3 = counterA + 75;
        counterB = i3 % 128;
        int i4 = i3 % 2;
    }

    /**
     * Send a json string to the given <code>url</code>,
     * and use the <code>listener</code> to notify success or
     * failure of the operation.
     * @param url url to send the json to
     * @param json message to send
     * @param listener listener for the operation result
     */
    @TargetApi(3)
    public final void requestJson(final String url, final JSONObject json, final ErrorListener listener) {
        int i = counterA + 27;
        counterB = i % 128;
        int i2 = i % 2;
        // TextUtils.isEmpty is true for both null and "", so either url only logs an error and the
        // listener is never called.
        if (!(TextUtils.isEmpty(url))) {
            // The post is not made here; the supplier captures json and url until the task calls
            // get.
            dispatch(listener, new ResultSupplier() {
                @Override
                public final TimedEvent get() {
                    return HttpRequester.post(json, url);
                }
            });
            return;
        }
        int i3 = counterA + 27;
        counterB = i3 % 128;
        int i4 = i3 % 2;
        LogUtils.LogError(logTag, decryptString("", 77, (byte) 14).intern());
    }

    /**
     * Request a specific <code>url</code>,
     * and use the <code>listener</code> to notify success or
     * failure of the operation.
     * @param url url to send the json to
     * @param listener listener for the operation result
     */
    @TargetApi(3)
    public final void request(final String url, final ErrorListener listener) {
        // Same rule as requestJson: a null or empty url is only logged and the listener gets no
        // callback.
        if (TextUtils.isEmpty(url)) {
            int i = counterB + 87;
            counterA = i % 128;
            String r4;
            String r0;
            if (i % 2 == 0) {
                r4 = logTag;
                r0 = decryptString("", 7, (byte) 126);
            } else {
                r4 = logTag;
                r0 = decryptString("", 77, (byte) 14);
            }
            LogUtils.LogError(r4, r0.intern());
            return;
        }

        dispatch(listener, new ResultSupplier() {
            @Override
            public final TimedEvent get() {
                return HttpRequester.get(url);
            }
        });
        int i = counterB + 41;
        counterA = i % 128;
        if (i % 2 == 0) {
            ((AsyncRequestHandler) null).baseHashCode();
        }
    }

    private void dispatch(ErrorListener listener, ResultSupplier sourceer) {
        int i = counterA + 109;
        counterB = i % 128;
        boolean z;
        if (i % 2 != 0) {
            z = this.stopped;
            ((AsyncRequestHandler) null).baseHashCode();
        } else {
            z = this.stopped;
        }
        // A stopped handler logs and returns without notifying the listener.
        if (z) {
            int i2 = counterB + 85;
            counterA = i2 % 128;
            String message;
            if (i2 % 2 == 0) {
                message = decryptString("", 69, (byte) 11);
            } else {
                message = decryptString("", 63, (byte) 71);
            }
            LogUtils.LogError(logTag, message.intern());
            int i3 = counterA + 79;
            counterB = i3 % 128;
            if (i3 % 2 != 0) {
                ((AsyncRequestHandler) null).baseHashCode();
            }
            return;
        }
        // Each request gets its own RequestTask bound to this handler; RequestTask.doInBackground
        // reads the listener as its first parameter and the supplier as its second.
        UrlUtils.executeAsync(new RequestTask(this), listener, sourceer);
    }

    // Decodes the characters pairwise through the alphabet table
    private static String decryptString(String s, int length, byte offset) {
        try {
        int i = counterB + 123;
        counterA = i % 128;
        if (i % 2 == 0) {
            ((AsyncRequestHandler) null).baseHashCode();
        }
        char[] b2 = s != null ? s.toCharArray() : null;
        char[] aa = alphabet;
        char b4 = key;
        char[] cc = new char[length];
        int i3 = length % 2;
        int i4 = 0;
        // With an odd length, the last char is decoded alone by subtracting offset, leaving an
        // even count for the pair loop; for length 5, index 4 is handled here and the loop covers
        // pairs 0-1 and 2-3.
        if (i3 != 0) {
            length--;
            cc[length] = (char) (b2[length] - offset);
        }
        if (length > 1) {
            for (; i4 < length; i4 += 2) {
                int i6 = counterB + 35;
                counterA = i6 % 128;
                int i5 = i6 % 2;
                char cf = b2[i4];
                int next = i4 + 1;
                char cf2 = b2[next];
                // A pair of equal chars bypasses the table and is only shifted down by offset.
                if (cf != cf2) {
                    // Each char is split by key into a quotient and a remainder, and the branches
                    // below pick table positions from how the two chars' parts compare.
                    int i7 = IndexMath.divide(cf, b4);
                    int cf3 = IndexMath.remainder(cf, b4);
                    int i9 = IndexMath.divide(cf2, b4);
                    int i8 = IndexMath.remainder(cf2, b4);
                    if (cf3 != i8) {
                        // Same quotient, different remainder: each remainder passes through
                        // IndexMath.previousIndex before recombining.
                        if (i7 == i9) {
                            int i13 = counterB + 53;
                            counterA = i13 % 128;
                            int i14 = i13 % 2;
                            int i18 = IndexMath.previousIndex(cf3, b4);
                            int i19 = IndexMath.previousIndex(i8, b4);
                            int i20 = IndexMath.linearIndex(i7, i18, b4);
                            int i21 = IndexMath.linearIndex(i9, i19, b4);
                            cc[i4] = aa[i20];
                            cc[next] = aa[i21];
                        } else {
                            int i10 = IndexMath.linearIndex(i7, i8, b4);
                            int i11 = IndexMath.linearIndex(i9, cf3, b4);
                            cc[i4] = aa[i10];
                            cc[next] = aa[i11];
                        }
                    } else {
                        // Same remainder, different quotient: each quotient passes through
                        // previousIndex instead.
                        int i12 = counterB + 35;
                        counterA = i12 % 128;
                        int i15 = i12 % 2;
                        int i14 = IndexMath.previousIndex(i7, b4);
                        int i16 = IndexMath.previousIndex(i9, b4);
                        int i17 = IndexMath.linearIndex(i14, cf3, b4);
                        int i22 = IndexMath.linearIndex(i16, i8, b4);
                        cc[i4] = aa[i17];
                        cc[next] = aa[i22];
                    }
                } else {
                    cc[i4] = (char) (cf - offset);
                    cc[next] = (char) (cf2 - offset);
                }
            }
        }
        return new String(cc);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * initTables must run first, because decryptString reads key and alphabet while building
     * logTag.
     */
    static void initStatics() {
        initTables();
        logTag = decryptString("", 21, (byte) 83).intern();
        int i = counterA + 3;
        counterB = i % 128;
        int i2 = i % 2;
    }

    static void initTables() {
        key = 6;
        alphabet = new char[0];
    }

    private int baseHashCode() {
        return super.hashCode();
    }
}
