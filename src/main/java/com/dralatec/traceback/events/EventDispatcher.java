/*
 * Routes analytics events to an EventReporter2 sink after letting each registered
 * ConnectorEventExpander merge extra JSON into them. dispatch enriches a payload, moves two header
 * fields out of it into a separate headers object and sends both. logEvent builds a payload with
 * EventReporter2.buildPayload, drops repeats per channel unless reporting is enabled or the caller
 * skips the check, samples by the SettingsManager rate, then enriches and sends it. The expander
 * set and the sent-channel set belong to each instance. The decode table, the key and the cursor
 * and step counters are static and shared by all instances.
 */
package com.dralatec.traceback.events;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.ConnectorEventExpander;
import com.dralatec.traceback.LogUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class EventDispatcher {
    /**
     * Optional. When it is null, logEvent blocks repeated channels and samples at 100 percent.
     */
    private SettingsManager policy;
    private EventReporter2 sink;
    /**
     * Registered expanders. A HashSet has no fixed order, so when several expanders add data, the
     * order of their merges is unspecified.
     */
    private Set<ConnectorEventExpander> expanders = new HashSet();
    /**
     * Channel strings that logEvent has already seen. Access is guarded by synchronizing on this
     * set itself.
     */
    private Set<String> sentIds = new HashSet();
    public EventDispatcher(EventReporter2 sink, SettingsManager policy) {
        this.sink = sink;
        this.policy = policy;
    }

    /**
     * The payload is enriched in place before the headers are split off, so an expander can supply
     * the header values itself.
     */
    final void dispatch(String eventId, JSONObject payload) {
        expandData(eventId, payload);
        JSONObject headers = new JSONObject();
        try {
            // remove moves each header out of the payload, so the body that is sent never repeats
            // it. If a header is absent, put with a null value leaves headers without that key.
            headers.put(EventFields.PRIMARY_HEADER, payload.remove(EventFields.PRIMARY_HEADER));
            headers.put(EventFields.SECONDARY_HEADER, payload.remove(EventFields.SECONDARY_HEADER));
        } catch (JSONException e) {
            // On a JSONException the event is still sent, carrying whatever headers were copied
            // before the failure.
            this.sink.sendEvent(eventId, payload, headers);
            return;
        } 
        cursor = (step + 109) % 128;
        this.sink.sendEvent(eventId, payload, headers);
    }
    
    private void expandData(String eventId, JSONObject eventData) {
        // Iterates a copy of expanders, so an addExpander call made during the loop does not
        // change this pass.
        Iterator iterator = (new HashSet(this.expanders)).iterator();
        while (iterator.hasNext()) {
            JSONObject addition = ((ConnectorEventExpander) iterator.next()).getDataToExpand(eventId, eventData);
            // A null from getDataToExpand means that expander adds nothing. Non-null results are
            // merged into eventData in place.
            if (addition != null) {
                step = (cursor + 79) % 128;
                JsonUtils.mergeJson(eventData, addition);
            } 
            cursor = (step + 123) % 128;
        } 
        step = (cursor + 107) % 128;
    }
    
    /**
     * Shorthand for logEvent with no resource and with the per-channel duplicate check in force.
     */
    public final void log(String flowId, String eventId, String channel, String eventValue) {
        cursor = (step + 61) % 128;
        logEvent(flowId, eventId, channel, eventValue, null, false);
    }
    
    public final void logEvent(String flowId, String eventId, String channel, String eventValue, JSONObject resource, boolean skipSample) {
        // The check and the add run under one lock, so two threads logging the same channel cannot
        // both pass as the first.
        synchronized (this.sentIds) {
            // A repeated channel is dropped only when skipSample is false and reporting is not
            // enabled (or there is no policy). For example, while isReportingEnabled returns true,
            // every call continues to sampling.
            if (this.sentIds.contains(channel) && !skipSample && (this.policy == null || !this.policy.isReportingEnabled())) {
                return;
            } 
            // The channel is recorded before sampling. A first event lost to sampling therefore
            // still blocks later repeats under the same conditions.
            this.sentIds.add(channel);
        } 
        // Math.random() is always below 1, so with no policy or an active policy the threshold of
        // 100 always passes. Otherwise getSampleRate acts as a percentage: a rate of 25 lets
        // roughly one call in four through.
        if (Math.random() * 100.0D < ((this.policy == null || this.policy
                .isActive()) ? 100.0D : this.policy.getSampleRate())) {
            JSONObject event = EventReporter2.buildPayload(flowId, eventId, channel, eventValue, resource);
            expandData((decode("", 8, (byte)43)).intern(), event);
            this.sink.sendEvent((decode("", 8, (byte)43)).intern(), event);
        } else {
            // Events that are sampled out are only noted in the debug log.
            LogUtils.LogDebug((decode("", 18, (byte)27)).intern(), (
                    decode("", 49, (byte)21)).intern());
        } 
    }
    
    /**
     * Adds to the unsynchronized expander set. Adding an expander equal to one already present
     * changes nothing.
     */
    public final void addExpander(ConnectorEventExpander expander) {
        int next = step + 109;
        cursor = next % 128;
        this.expanders.add(expander);
        if (next % 2 != 0) {
            ((EventDispatcher) null).superHashCode();
        }
    }
    
    private static char[] decodeTable;
    private static char decodeKey = '\006';
    /**
     * Static counters shared by every method and instance. Each update is taken modulo 128, which
     * keeps both values in 0..127.
     */
    private static int cursor = 0;
    private static int step = 1;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/l;-><clinit>()V");
        // initStatics runs only when DexBridge reports the SDK as enabled, and it is bracketed by
        // StartTimeStats start and stop measurements.
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/l;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/dralatec/traceback/i/l;-><clinit>()V");
        }
    }
    
    // Decodes an obfuscated string constant by substituting character pairs on a key-sized grid.
    private static String decode(String input, int length, byte key) {
        // Works on pairs of characters. If the length is odd, the final character is decoded alone
        // by subtracting key. Each pair of equal characters is shifted down by key, and unequal
        // pairs are mapped through the CharGrid built from decodeKey.
        try {
        step = (cursor + 59) % 128;
        int i = 0;
        char[] chars = (input != null) ? input.toCharArray() : (char[]) null;
        char[] _data = decodeTable;
        char _key = decodeKey;
        char[] out = new char[length];
        if (length % 2 != 0) {
            out[--length] = (char)(chars[length] - key);
        }
        if (length > 1) {
            for (i = 0; i < length; i += 2) {
                char first = chars[i];
                char second = chars[i + 1];
                if (first == second) {
                    out[i] = (char)(first - key);
                    out[i + 1] = (char)(second - key);
                } else {
                    int firstRow = CharGrid.row(first, _key);
                    int firstCol = CharGrid.column(first, _key);
                    int secondRow = CharGrid.row(second, _key);
                    int secondCol = CharGrid.column(second, _key);
                    // If the pair shares a row, both columns shift. If row and column both differ,
                    // each character takes the other's column. If they share a column (else
                    // branch), both rows shift. Each result is read from decodeTable at the new
                    // grid index.
                    if (firstCol != secondCol) {
                        if (firstRow == secondRow) {
                            int shiftedFirstCol = CharGrid.shift(firstCol, _key);
                            int shiftedSecondCol = CharGrid.shift(secondCol, _key);
                            out[i] = _data[CharGrid.index(firstRow, shiftedFirstCol, _key)];
                            out[i + 1] = _data[CharGrid.index(secondRow, shiftedSecondCol, _key)];
                            step = (cursor + 25) % 128;
                        } else {
                            out[i] = _data[CharGrid.index(firstRow, secondCol, _key)];
                            out[i + 1] = _data[CharGrid.index(secondRow, firstCol, _key)];
                            cursor = (step + 87) % 128;
                        }
                    } else {
                        int shiftedFirstRow = CharGrid.shift(firstRow, _key);
                        int shiftedSecondRow = CharGrid.shift(secondRow, _key);
                        out[i] = _data[CharGrid.index(shiftedFirstRow, firstCol, _key)];
                        out[i + 1] = _data[CharGrid.index(shiftedSecondRow, secondCol, _key)];
                    } 
                } 
            } 
        } 
        return new String(out);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    static void initStatics() {
        decodeTable = new char[]{};
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
