/*
 * Tracks the ad SDK's internal browser activity and reports clicks and closes only after a
 * displayed event passes a reflective check. setupListeners and destroy attach and remove an
 * activity listener keyed with buildWebViewParams, and register subscribes three handlers that
 * call the static callbacks. onBrowserDisplayed clears browserShown and runs findAppKey.
 * findAppKey reflects into the activity's InternalBrowserListener, looking for a field object that
 * holds a non-null InneractiveAdRequest. browserShown is set only when one is found. decode turns
 * packed int pairs into text with TeaCipher and keyTable. Reflection errors in findAppKey are
 * reported through sendErrorForIntegration and count as not found.
 */
package com.dralatec.traceback.integrations.inneractive;

import com.dralatec.traceback.events.TeaCipher;
import com.fyber.inneractive.sdk.activities.InneractiveInternalBrowserActivity;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.DralatecConnector;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

final class InneractiveListenerIntegration extends InneractiveAdListener {
    /**
     * Cipher key for decode, which passes a fresh clone to TeaCipher on every call.
     */
    private static int[] keyTable;
    private static int flowState;
    private static int flowCounter = 1;
    /**
     * Per-instance gate, unlike the static counters. onBrowserDisplayed resets it to false and
     * sets it true only after findAppKey succeeds; the click and close handlers read it.
     */
    private boolean browserShown;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/inneractive/p;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/inneractive/p;-><clinit>()V");
            initStaticFields();
            instance.stopMeasure("Lcom/dralatec/traceback/integrations/inneractive/p;-><clinit>()V");
        }
    }

    InneractiveListenerIntegration(DralatecConnector connector) {
        super(connector);
    }

    @Override
    public final void setupListeners() {
        int i = flowCounter + 21;
        flowState = i % 128;
        String name;
        String s;
        // Even flowCounter + 21 decodes with length 20 and odd with length 31.
        if ((i % 2 != 0 ? 1 : 0) != 1) {
            name = InneractiveInternalBrowserActivity.class.getName();
            s = decode(new int[]{}, 20);
        } else {
            name = InneractiveInternalBrowserActivity.class.getName();
            s = decode(new int[]{}, 31);
        }
        setupActivityListener(buildWebViewParams(name, s.intern()));
    }

    @Override
    public final void register() {
        final InneractiveListenerIntegration inneractiveListenerIntegration = this;
        // Each key joins a base event name with decoded parts of length 1 and 20, the same pair
        // for all three events.
        registerForEvent(new StringBuilder().append(EVENT_INTG_AD_DISPLAYED)
                .append(decode(new int[]{}, 1).intern())
                .append(decode(new int[]{}, 20).intern()).toString(), new LocalEvent() {
            @Override
            public final void onEvent(JSONObject fullEvent, Object... args) {
                InneractiveListenerIntegration.onBrowserDisplayed(inneractiveListenerIntegration, fullEvent);
            }
        });
        registerForEvent(new StringBuilder().append(EVENT_INTG_AD_CLICKED)
                .append(decode(new int[]{}, 1).intern())
                .append(decode(new int[]{}, 20).intern()).toString(), new LocalEvent() {
            @Override
            public final void onEvent(JSONObject fullEvent, Object... args) {
                InneractiveListenerIntegration.onBrowserClicked(inneractiveListenerIntegration, fullEvent);
            }
        });
        registerForEvent(new StringBuilder().append(EVENT_INTG_AD_CLOSED)
                .append(decode(new int[]{}, 1).intern())
                .append(decode(new int[]{}, 20).intern()).toString(), new LocalEvent() {
            @Override
            public final void onEvent(JSONObject fullEvent, Object... args) {
                InneractiveListenerIntegration.onBrowserClosed(inneractiveListenerIntegration, fullEvent);
            }
        });
        int i = flowCounter + 39;
        flowState = i % 128;
        if ((i % 2 != 0 ? 22 : 89) != 89) {
            try {
                int length = ((Object[]) null).length;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    @Override
    public final void destroy() {
        int i = flowCounter + 103;
        flowState = i % 128;
        String name;
        String s;
        // Even flowCounter + 103 decodes with length 20 and odd with length 61.
        if ((i % 2 != 0 ? 1 : 0) != 1) {
            name = InneractiveInternalBrowserActivity.class.getName();
            s = decode(new int[]{}, 20);
        } else {
            name = InneractiveInternalBrowserActivity.class.getName();
            s = decode(new int[]{}, 61);
        }
        removeActivityListener(buildWebViewParams(name, s.intern()));
        int i1 = flowState + 99;
        flowCounter = i1 % 128;
        int i2 = i1 % 2;
    }

    // Checks whether the browser listener holds an object that carries a non-null ad request.
    private boolean findAppKey() {
        Exception error;
        l1: {
            InneractiveInternalBrowserActivity.InternalBrowserListener listener;
            try {
                // getObject finds the activity's field of type InternalBrowserListener. A null
                // result returns false with no error report.
                listener = (InneractiveInternalBrowserActivity.InternalBrowserListener) getObject(InneractiveInternalBrowserActivity.class,
                        getAgent().createFieldDefBuilder()
                        .setTypeToFind(InneractiveInternalBrowserActivity.InternalBrowserListener.class).build());
                if ((listener != null ? 1 : 0) == 0) {
                    return false;
                }
            } catch (Exception e1) {
                error = e1;
                break l1;
            }
            int i = flowCounter + 7;
            flowState = i % 128;
            int i1 = i % 2;
            FieldDefinition requestDefinition;
            Iterator iterator;
            try {
                // This definition matches fields of any type, including those declared in
                // superclasses, so every field of the listener's class chain is a candidate
                // holder.
                FieldDefinition anyDefinition = getAgent().createFieldDefBuilder().setTypeToFind(Object.class)
                        .searchForExactType(false).searchInSuperclass(true).build();
                List<Field> fields = getAgent().getFields(listener.getClass(), anyDefinition);
                requestDefinition = getAgent().createFieldDefBuilder().setTypeToFind(InneractiveAdRequest.class).build();
                iterator = fields.iterator();
            } catch (Exception e1) {
                error = e1;
                break l1;
            }
            while (true) {
                Object holder;
                l3: {
                    try {
                        // Scans the listener's fields in order and stops at the first non-null
                        // value. If none is non-null, the method returns false.
                        while (iterator.hasNext()) {
                            holder = ((Field) iterator.next()).get(listener);
                            if ((holder != null ? 25 : 24) == 25) {
                                break l3;
                            }
                        }
                        return false;
                    } catch (Exception e1) {
                        error = e1;
                        break;
                    }
                }
                int i2 = flowCounter + 61;
                flowState = i2 % 128;
                int i3 = i2 % 2;
                Field requestField;
                l4: {
                    try {
                        if (i3 == 0) {
                            // The holder's class is searched for a field of type
                            // InneractiveAdRequest. A holder without one sends the loop back to
                            // the next listener field.
                            requestField = getAgent().getField(holder.getClass(), requestDefinition);
                            if (requestField != null) {
                                break l4;
                            }
                            continue;
                        }
                        requestField = getAgent().getField(holder.getClass(), requestDefinition);
                    } catch (Exception e1) {
                        error = e1;
                        break;
                    }
                    try {
                        try {
                            int i4 = 84 / 0;
                        } catch (Exception e1) {
                            error = e1;
                            break;
                        }
                    } catch (Throwable e1) {
                        throw e1;
                    }
                    try {
                        if (requestField == null) {
                            continue;
                        }
                    } catch (Exception e1) {
                        error = e1;
                        break;
                    }
                }
                try {
                    // A request field whose value is null also moves on to the next listener
                    // field.
                    if (requestField.get(holder) == null) {
                        continue;
                    }
                } catch (Exception e1) {
                    error = e1;
                    break;
                }
                int i4 = flowCounter + 123;
                flowState = i4 % 128;
                int i5 = i4 % 2;
                // Returns true at the first holder with a non-null request, and later fields are
                // not examined.
                return true;
            }
        }
        // Every exception caught above ends here. It is reported with two decoded labels and the
        // connector's display name, and then treated as not found.
        getAgent()
                .sendErrorForIntegration(decode(new int[]{}, 43)
                .intern(),
                decode(new int[]{}, 31).intern(), getConnector().getConnectorDisplayName(), error);
        return false;
    }

    static void onBrowserDisplayed(InneractiveListenerIntegration integration, JSONObject object) {
        int i = flowState + 53;
        flowCounter = i % 128;
        if ((i % 2 == 0 ? 1 : 0) != 0) {
            // The flag is cleared before the lookup, so a failed findAppKey leaves later clicks
            // and closes unreported. Both branches do the same work.
            integration.browserShown = false;
            if ((integration.findAppKey() ? 1 : 87) != 1) {
                return;
            }
        } else {
            integration.browserShown = false;
            if ((integration.findAppKey() ? 76 : 50) != 76) {
                return;
            }
        }
        integration.browserShown = true;
        // Sent only after findAppKey succeeded. buildEvent gets the JSON and four null extras.
        integration.sendEvent(integration.EVENT_BROWSER_DISPLAYED, integration.buildEvent(object, null, null, null, null));
        int i1 = flowCounter + 23;
        flowState = i1 % 128;
        if (i1 % 2 != 0) {}
    }

    static void onBrowserClicked(InneractiveListenerIntegration integration, JSONObject object) {
        int i = flowState + 97;
        flowCounter = i % 128;
        int i1 = i % 2;
        // Clicks are forwarded only while browserShown is true; otherwise the event is dropped.
        if ((integration.browserShown ? 25 : 52) != 52) {
            int i2 = flowState + 41;
            flowCounter = i2 % 128;
            if ((i2 % 2 == 0 ? 4 : 51) != 51) {
                integration.sendEvent(integration.EVENT_BROWSER_CLICKED, integration.buildEvent(object, null, null, null, null));
                try {
                    int length = ((Object[]) null).length;
                } catch (Throwable e) {
                    throw e;
                }
            } else {
                integration.sendEvent(integration.EVENT_BROWSER_CLICKED, integration.buildEvent(object, null, null, null, null));
            }
        }
        int i2 = flowCounter + 71;
        flowState = i2 % 128;
        if (i2 % 2 != 0) {
            try {
                int length = ((Object[]) null).length;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    static void onBrowserClosed(InneractiveListenerIntegration integration, JSONObject object) {
        int i = flowState + 5;
        flowCounter = i % 128;
        int i1 = i % 2;
        boolean shown = integration.browserShown;
        int i2 = 0;
        // Closes are gated the same way. The flag is not cleared here, so it stays true until the
        // next displayed event resets it.
        if ((shown ? 0 : 1) != 1) {
            integration.sendEvent(integration.EVENT_BROWSER_CLOSED, integration.buildEvent(object, null, null, null, null));
        }
        int i3 = flowState + 43;
        flowCounter = i3 % 128;
        if ((i3 % 2 != 0 ? 1 : i2) != 1) {
            try {
                ((InneractiveListenerIntegration) null).superHashCode();
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    // Deciphers pairs of ints into four chars each and keeps the first length chars.
    private static String decode(int[] codes, int length) {
        try {
        int i1 = flowCounter + 79;
        flowState = i1 % 128;
        char[] result;
        int[] key;
        char[] block;
        int index;
        // When flowCounter + 79 is even, the block holds four chars, the result holds two chars
        // per int, and decoding starts at index 0.
        if ((i1 % 2 != 0 ? 0 : 1) != 0) {
            block = new char[4];
            result = new char[codes.length << 1];
            key = (int[]) keyTable.clone();
            index = 0;
        } else {
            block = new char[2];
            result = new char[codes.length * 0];
            key = (int[]) keyTable.clone();
            index = 1;
        }
        while ((index < codes.length ? 8 : 7) != 7) {
            int i3 = flowCounter + 7;
            flowState = i3 % 128;
            int i4 = i3 % 2;
            // Each int packs two chars, the high 16 bits first. For example, 0x00410042 yields 'A'
            // then 'B', so two ints form one four-char block. An odd-length codes array overruns
            // at codes[next], and the catch below returns an empty string.
            block[0] = (char) (codes[index] >> 16);
            block[1] = (char) codes[index];
            int next = index + 1;
            block[2] = (char) (codes[next] >> 16);
            block[3] = (char) codes[next];
            // The block is transformed in place with the cloned key and then copied out.
            TeaCipher.transformBlock(block, key, false);
            // The output position is index * 2, so ints 0 and 1 fill chars 0 to 3, and ints 2 and
            // 3 fill chars 4 to 7.
            int position = index << 1;
            result[position] = block[0];
            result[position + 1] = block[1];
            result[position + 2] = block[2];
            result[position + 3] = block[3];
            index += 2;
            int i7 = flowState + 19;
            flowCounter = i7 % 128;
            int i8 = i7 % 2;
        }
        // Only the first length chars are kept, which trims any unused tail of the last block. A
        // length larger than the result throws, and the catch returns an empty string.
        return new String(result, 0, length);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * Runs only from the static block when the SDK is enabled; otherwise keyTable stays null.
     */
    static void initStaticFields() {
        keyTable = new int[]{};
    }

    /**
     * Gives the static methods access to the superclass hashCode.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
