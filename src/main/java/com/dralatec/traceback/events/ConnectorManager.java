/*
 * Owns the agent and the list of live connectors, loads connector classes by name, and reloads or
 * shuts them down as settings change. initializeOnce starts the first load on the main thread and
 * registers ConfigUpdateListener. On each settings result, that listener stops connectors whose
 * names now appear in the key list and reloads those that were excluded before. Loading runs on
 * the background thread, registration on the main thread and connector calls on the agent's
 * connector handler, so every iteration over the list works on a copy.
 */
package com.dralatec.traceback.events;

import android.content.Context;
import android.text.TextUtils;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.AdListener;
import com.dralatec.traceback.ConnectorEventExpander;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.IConnector;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.DralatecTraceback;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the connectors, keeps track of them and shuts them down.
 */
public final class ConnectorManager {
    // Table and settings used by decode()
    private static char[] decodeTable;
    /**
     * Subtracted from every table char in decode; it is set at declaration, unlike the table and
     * the flags, which only initStatics sets.
     */
    private static int decodeBase = 131;
    /**
     * These flags select decode's input: byte codes win when set, otherwise char codes are used,
     * otherwise the int array.
     */
    private static boolean useCharCodes;
    private static boolean useByteCodes;

    static {
        // Class setup runs initStatics only when DexBridge reports the SDK enabled; otherwise
        // decodeTable stays null and both flags stay false.
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/o;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/o;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/dralatec/traceback/i/o;-><clinit>()V");
        }
    }

    // Connectors currently in use.
    private List<IConnector> connectors = new ArrayList<IConnector>();

    /**
     * Guarded by the synchronized initializeOnce; it is true from the first call on, even before
     * the posted load has run.
     */
    private boolean started = false;

    // Agent used by the connectors.
    IAgent agent;

    // Config loader managed by the manager
    SettingsManager configLoader;

    // Show dialogs on screen or not
    boolean debugEnabled = true;

    // Names of the connectors to leave out, as read from the config loader
    List<String> connectorNames = new ArrayList<String>();

    // Map of connectorName -> name the connector was loaded under
    Map<String, String> classNameMap = new HashMap<String, String>();

    /**
     * Constructor for ConnectorManager.
     *
     * @param context Context
     * @param configLoader ConfigLoader
     * @param configSource the configSource
     * @param sink        the sink
     * @param debug       if we want to use debug mode (show on screen)
     */
    public ConnectorManager(final Context context, SettingsManager configLoader,
                            ConfigSource configSource, EventReporter2 sink, boolean debug) {
        // The constructor creates its own TracebackAgent, so each manager has a separate agent,
        // which its connectors receive when loaded.
        this.configLoader = configLoader;
        this.agent = new TracebackAgent(context, configSource, sink, configLoader);

        // Registering the expander lets ad events with the matching attribution carry the toJson
        // connector status.
        agent.getAdEventSender().addExpander(new ConnectorInfoExpander(this));
        this.debugEnabled = debug;
    }

    /**
     * Loads the connectors once and reloads them whenever the config loader reports
     * new settings. Later calls only run the callback.
     *
     * @param context     android.content.Context
     * @param initialized Initialized callback
     */
    public synchronized void initializeOnce(final Context context, final Runnable initialized) {
        // Only the first call loads. The flag is set right after posting, so a second call made
        // before the load task runs still takes the callback-only branch.
        if (!started) {
            HandlerDispatcher.runOnMainThread(new SafeRunnable() {
                @Override
                public void safeRun() {
                    // The key list names the connectors to leave out; it is handed to each load
                    // task and later replaced by ConfigUpdateListener.
                    connectorNames = configLoader.getKeyList();

                    // The first load uses the DEFAULTS names, and initialized reaches the main
                    // thread through ConnectorManager$6.
                    loadConnectors(context, connectorNames, Arrays.asList(ConnectorNames.DEFAULTS),
                            initialized);

                    configLoader.registerCallback(new ConfigUpdateListener(ConnectorManager.this, context), true);
                }
            });

            started = true;
        } else {
            HandlerDispatcher.runOnMainThread(new SafeRunnable() {
                @Override
                public void safeRun() {
                    // On later calls the callback is posted straight to the main thread, without
                    // waiting for any load.
                    initialized.run();
                }
            });
        }
    }

    /**
     * Add a listener for callbacks from the connectors.
     *
     * @param listener AdListener.
     */
    public void addAdListener(AdListener listener) {
        this.agent.getAdEventSender().setListener(listener);
    }

    /**
     * Accessor for the Ad Event Sender
     *
     * @return AdEventSender the AdEventSender
     */
    public AdEventTracker2 getAdEventSender() {
        return this.agent.getAdEventSender();
    }

    public void applyConfig(final SessionToken config) {
        // Connector calls go to the connector handler, and a copy is iterated so that additions or
        // removals made meanwhile don't break the loop.
        this.agent.getConnectorHandler().post(new SafeRunnable() {
            @Override
            public void safeRun() {
                for (IConnector connector : new ArrayList<IConnector>(getConnectors())) {
                    connector.setConfig(config);
                }
            }
        });
    }

    public synchronized void shutdown() {
        // Shutting down each connector, clearing the list and setting it to null all happen in one
        // posted task.
        this.agent.getConnectorHandler().post(new SafeRunnable() {
            @Override
            public void safeRun() {
                for (IConnector connector : new ArrayList<IConnector>(getConnectors())) {
                    connector.shutdown();
                }
                getConnectors().clear();
                connectors = null;
            }
        });
        // Called right after posting, without waiting for the connector shutdown task.
        agent.shutdown();
    }

    /**
     * Describes the loaded connectors and their versions as a {@link org.json.JSONObject}
     *
     * @return the Connectors Status as a json object.
     */
    public JSONObject toJson() {
        // The result holds one entry under a decoded key, whose value maps each connector name to
        // its connector and SDK versions; a later connector with the same name overwrites the
        // earlier one.
        JSONObject mngrObj = new JSONObject();
        JSONObject cnntrObj = new JSONObject();
        try {
            for (IConnector connector : new ArrayList<IConnector>(getConnectors())) {
                JSONObject ctObj = new JSONObject();
                ctObj.put(JsonKeys.CONNECTOR_VERSION, connector.getConnectorVersion());
                ctObj.put(JsonKeys.SDK_VERSION, connector.getSdkVersion());
                cnntrObj.put(connector.getConnectorName(), ctObj);
            }
            mngrObj.put(decode(127, null, null, "").intern(), cnntrObj);
        } catch (JSONException e) {
            // On a JSON error the failure is logged and the object built so far is returned, so
            // the result is never null.
            LogUtils.LogError(decode(127, null, null, "").intern(),
                    decode(127, null, null, "").intern(), e);
        }
        return mngrObj;
    }

    /**
     * Returns the live list rather than a copy, and null once the shutdown task has run; callers
     * that iterate copy it first.
     */
    synchronized List<IConnector> getConnectors() {
        return connectors;
    }

    /**
     * Maps connector names to the names they were loaded under and drops names with no recorded
     * entry; with the map A→X, the input [A, B] gives [X].
     */
    private List<String> resolveClassNames(List<String> connectorNames) {
        List<String> classNameList = new ArrayList<String>();
        for (String name : connectorNames) {
            String className = classNameMap.get(name);
            if (className != null) {
                classNameList.add(className);
            }
        }
        return classNameList;
    }

    private void loadConnectors(final Context context, final List<String> connectorNames,
                                final List<String> resolvedList, final Runnable afterLoading) {
        // resolvedList holds the names to load, while connectorNames is only passed to each task
        // as the skip list.
        List<String> connectorsNotLoaded = new ArrayList<String>(resolvedList);

        // Load each listed connector on a background thread
        for (final String connectorName_ : connectorsNotLoaded) {
            final String capitalConnectorName = connectorName_;
            // The class name is the package of DralatecTraceback, a decoded part, the lower-cased
            // name, a second decoded part and the name as given; for the name Foo, the middle part
            // is foo.
            String className = DralatecTraceback.class.getPackage().getName() + decode(127, null, null, "").intern()
                    + capitalConnectorName.toLowerCase() + decode(127, null, null, "").intern() + capitalConnectorName;

            HandlerDispatcher.postToBackgroundThread(
                    new ConnectorManager$7(this, className, context, connectorName_, connectorNames));
        }

        // Posted after every load task to the same background dispatcher; it carries the callback
        // on toward the main thread.
        HandlerDispatcher.postToBackgroundThread(new ConnectorManager$6(this, afterLoading));
    }


    private void shutdownRemoved(List<String> connectorNames) {
        // Collects the connectors whose names appear in the given list; all others are passed
        // over.
        List<IConnector> offset = new ArrayList<IConnector>();
        for (IConnector connector : new ArrayList<IConnector>(getConnectors())) {
            if (!connectorNames.contains(connector.getConnectorName())) {
                continue;
            }
            // Collected first, the connectors list is changed below
            offset.add(connector);
        }

        // Each collected connector leaves the list at once, while its shutdown is posted to the
        // connector handler through ConnectorManager$8.
        for (final IConnector connector : offset) {
            LogUtils.LogDebug(decode(127, null, null, "").intern(),
                    decode(127, null, null, "").intern() + connector.getConnectorDisplayName()
                    + decode(127, null, null, "").intern());
            agent.getConnectorHandler().post(new ConnectorManager$8(this, connector));
            getConnectors().remove(connector);
        }
    }

    /**
     * A version equal to the decoded constant passes without range checks. Otherwise a null or
     * empty version fails, and so does one that compares below getMinSdkVersion or above
     * getMaxSdkVersion. A positive comparison against the maximum returns false.
     */
    static boolean isSdkVersionAllowed(IConnector connector, String sdkVersion) {
        if (!decode(127, null, null, "").intern().equals(sdkVersion)) {
            if (TextUtils.isEmpty(sdkVersion)) {
                return false;
            }
            if (UrlUtils.compareVersions(sdkVersion, connector.getMinSdkVersion()) < 0) {
                return false;
            }
            if (UrlUtils.compareVersions(sdkVersion, connector.getMaxSdkVersion()) > 0) {
                return false;
            }
        }
        return true;
    }

    // Checks that the Agent Version this agent, is enough for the connector
    static boolean isAgentVersionSupported(IConnector connector) {
        // A negative comparison against the connector's minimum fails the check, and an equal or
        // higher version passes.
        if (UrlUtils.compareVersions(decode(127, null, null, "").intern(), connector.getMinAgentVersion()) < 0) {
            return false;
        }
        return true;
    }

    void showDialogIfDebug(final Context ctx, final String message) {
        // The dialog shows only when the manager was built with debug true; otherwise the message
        // is dropped.
        if (debugEnabled) {
            UrlUtils.showDialog(ctx, message);
        }
    }

    // Decodes one of the encoded strings from decodeTable.
    static String decode(int offset, int[] codes, String chars, String bytes) {
        // Reads the chosen input back to front, maps each code through decodeTable and subtracts
        // decodeBase. Byte codes are added to offset, while int or char codes have offset
        // subtracted. For byte input {b0, b1}, out[0] is table[b1 + offset] - base. Bytes are
        // signed, so values above 127 index below offset.
        try {
        // The inner catch rethrows any throwable unchecked through sneakyThrow; the outer catch
        // turns any Exception into an empty string, while Errors still propagate.
        try {
            byte[] byteCodes = bytes != null ? bytes.getBytes("ISO-8859-1") : null;
            char[] charCodes = chars != null ? chars.toCharArray() : null;
            char[] table = decodeTable;
            int base = decodeBase;
            if (useByteCodes) {
                int length = byteCodes.length;
                char[] out = new char[length];
                for (int n = 0; n < length; n++) {
                    out[n] = (char) (table[byteCodes[length - 1 - n] + offset] - base);
                }
                return new String(out);
            }
            if (!useCharCodes) {
                int length = codes.length;
                char[] out = new char[length];
                for (int n = 0; n < length; n++) {
                    out[n] = (char) (table[codes[length - 1 - n] - offset] - base);
                }
                return new String(out);
            }
            int length = charCodes.length;
            char[] out = new char[length];
            for (int n = 0; n < length; n++) {
                out[n] = (char) (table[charCodes[length - 1 - n] - offset] - base);
            }
            return new String(out);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    static void initStatics() {
        // This selects the byte-code mode, since useByteCodes is tested first.
        decodeTable = new char[]{};
        useCharCodes = true;
        useByteCodes = true;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Adds the connectors' status to events of the matching kind.
    private static final class ConnectorInfoExpander implements ConnectorEventExpander {
        private static char[] table;

        static {
            Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/o$3;-><clinit>()V");
            if (DexBridge.isSDKEnabled("com.dralatec")) {
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/o$3;-><clinit>()V");
                initStatics();
                instance.stopMeasure("Lcom/dralatec/traceback/i/o$3;-><clinit>()V");
            }
        }

        private final ConnectorManager manager;

        ConnectorInfoExpander(ConnectorManager manager) {
            this.manager = manager;
        }

        @Override
        public JSONObject getDataToExpand(String attribution, JSONObject eventData) {
            // Only events whose attribution matches the decoded constant get the status; all other
            // events get null.
            if (attribution.equals(decode(new int[]{}, "", false).intern())) {
                return manager.toJson();
            } else {
                return null;
            }
        }

        private static String decode(int[] params, String bits, boolean reverse) {
            // params holds start, length, shift and rotate. When bits is given, each char becomes
            // twice the table char plus its flag, minus the previous result; chars {5, 7} with
            // flags {1, 0} give 11, then 14 - 11 = 3. The result is then rotated left by rotate,
            // optionally reversed, and reduced by shift.
            try {
            byte[] flags;
            try {
                flags = bits != null ? bits.getBytes("ISO-8859-1") : null;
            } catch (UnsupportedEncodingException e) {
                throw sneakyThrow(e);
            }
            int start = params[0];
            int length = params[1];
            int shift = params[2];
            int rotate = params[3];
            char[] chars = new char[length];
            System.arraycopy(table, start, chars, 0, length);
            char[] decoded;
            if (flags != null) {
                decoded = new char[length];
                char previous = '\0';
                for (int n = 0; n < length; n++) {
                    if (flags[n] == 1) {
                        decoded[n] = (char) ((chars[n] << 1) + 1 - previous);
                    } else {
                        decoded[n] = (char) ((chars[n] << 1) - previous);
                    }
                    previous = decoded[n];
                }
            } else {
                decoded = chars;
            }
            // Rotates left: with length 5 and rotate 2, abcde becomes cdeab.
            if (rotate > 0) {
                char[] copy = new char[length];
                System.arraycopy(decoded, 0, copy, 0, length);
                int rest = length - rotate;
                System.arraycopy(copy, 0, decoded, rest, rotate);
                System.arraycopy(copy, rotate, decoded, 0, rest);
            }
            char[] result;
            if (reverse) {
                result = new char[length];
                for (int n = 0; n < length; n++) {
                    result[n] = decoded[length - n - 1];
                }
            } else {
                result = decoded;
            }
            if (shift > 0) {
                for (int n = 0; n < length; n++) {
                    result[n] -= params[2];
                }
            }
            return new String(result);
            } catch (Exception absent) {
                // the hidden string's data is not in this build
                return "";
            }
        }

        static void initStatics() {
            table = new char[]{};
        }
    }

    // Reloads the connectors whenever the config loader reports new settings.
    private static final class ConfigUpdateListener implements ResultListener {
        private static int indexBase;
        private static int lengthBase;
        private static int charBase;
        private static byte[] byteTable;
        private static short[] shortTable;

        static {
            Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/o$2$1;-><clinit>()V");
            if (DexBridge.isSDKEnabled("com.dralatec")) {
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/o$2$1;-><clinit>()V");
                initStatics();
                instance.stopMeasure("Lcom/dralatec/traceback/i/o$2$1;-><clinit>()V");
            }
        }

        private final ConnectorManager manager;
        private final Context context;

        ConfigUpdateListener(ConnectorManager manager, Context context) {
            this.manager = manager;
            this.context = context;
        }

        @Override
        public void handleResult(SettingsManager result) {
            // This must run before the key list is replaced: it maps the previously excluded names
            // to their loaded-under names so that those connectors can be reloaded.
            final List<String> classNameList = manager.resolveClassNames(manager.connectorNames);

            manager.connectorNames = result.getKeyList();

            LogUtils.LogDebug(decode((short) 0, (byte) 0, -41, 951743075, 379584902).intern(),
                    decode((short) 0, (byte) 0, -41, 951743060, 379584925).intern());
            // Stops connectors whose names now appear in the new key list.
            manager.shutdownRemoved(manager.connectorNames);

            LogUtils.LogDebug(decode((short) 0, (byte) 0, -41, 951743075, 379584902).intern(),
                    decode((short) 0, (byte) 0, -41, 951743065, 379584957).intern());
            // Reloads the earlier exclusions, and each load task checks the new list again, so
            // names that are still excluded stay skipped. The callback does nothing because the
            // first load already passed on initialized.
            manager.loadConnectors(context, manager.connectorNames, classNameList,
                    new SafeRunnable() {
                        @Override
                        public void safeRun() {
                            // Whatever, we already called the initialized runnable.
                        }
                    });
        }

        private static String decode(short delta, byte mask, int lengthOffset, int first, int index) {
            try {
            StringBuilder builder = new StringBuilder();
            // Once initStatics has run, lengthOffset -41 plus lengthBase 40 gives -1, so every
            // call here reads its length from the table entry at indexBase plus index, plus
            // lengthBase.
            int length = lengthOffset + lengthBase;
            boolean lengthFromTable = length == -1;
            if (lengthFromTable) {
                if (byteTable != null) {
                    length = (byte) (byteTable[indexBase + index] + lengthBase);
                } else {
                    length = (short) (shortTable[indexBase + index] + lengthBase);
                }
            }
            // The first char is first plus charBase. Each later char adds (table value plus delta)
            // XOR mask to the previous char. The walk goes backwards through the table from index
            // + length - 2 + indexBase, plus one when the length came from the table.
            if (length > 0) {
                int position = index + length - 2 + indexBase + (lengthFromTable ? 1 : 0);
                char current = (char) (first + charBase);
                builder.append(current);
                for (int n = 1; n < length; n++) {
                    short step;
                    if (byteTable != null) {
                        step = (byte) (byteTable[position] + delta);
                    } else {
                        step = (short) (shortTable[position] + delta);
                    }
                    position--;
                    current = (char) (current + (step ^ mask));
                    builder.append(current);
                }
            }
            return builder.toString();
            } catch (Exception absent) {
                // the hidden string's data is not in this build
                return "";
            }
        }

        static void initStatics() {
            byteTable = new byte[]{};
            charBase = -951742992;
            lengthBase = 40;
            indexBase = -379584902;
        }
    }

}
