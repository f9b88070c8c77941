/*
 * Loads one connector class by name on a background thread, then moves to the main thread to vet
 * and register it. The outer task builds the instance through a public (Context, IAgent)
 * constructor and wraps it in RegisterConnector. RegisterConnector records the name mapping and
 * runs the skip and version checks against the manager's state. When they pass, it queues
 * InitializeConnector on the agent's connector handler and adds the connector to the manager's
 * list. Failures at each stage are logged rather than thrown.
 */
package com.dralatec.traceback.events;

import android.content.Context;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.IConnector;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.util.List;

final class ConnectorManager$7 extends SafeRunnable {

	/**
	 * Mixed into every character in decodeString; it is set at declaration, so it holds even when
	 * initStatics is skipped.
	 */
	private static long keyLong = 6602905122598140244L;

	static {
		// Class setup logs its execution and runs initStatics, timed with StartTimeStats, only
		// when DexBridge reports the SDK enabled; otherwise initStatics is skipped.
		Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/o$7;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.dralatec")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/o$7;-><clinit>()V");
			initStatics();
			instance.stopMeasure("Lcom/dralatec/traceback/i/o$7;-><clinit>()V");
		}
	}

	ConnectorManager$7(ConnectorManager manager, String className, Context context, String connectorName, List connectorNames) {
		super();
		this.manager = manager;
		this.className = className;
		this.context = context;
		this.connectorName = connectorName;
		this.connectorNames = connectorNames;
	}

	final ConnectorManager manager;
	final String className;
	final Context context;
	/**
	 * Name the connector was loaded under; RegisterConnector stores it as the value in
	 * classNameMap so a later reload can rebuild the class name.
	 */
	final String connectorName;
	/**
	 * Names from the config key list; a connector whose name is in it is skipped at registration.
	 */
	final List connectorNames;

	@Override
	public void safeRun() {
		LogUtils.LogDebug(decodeString("").intern(), new StringBuilder().append(decodeString("").intern()).append(className).toString());
		try {
			// A class that is not on the classpath only gets a debug log. Any other failure goes
			// to the error trace below, including a class that lacks the constructor or does not
			// implement IConnector.
			Class clazz = Class.forName(className);
			Constructor constructor = clazz.getConstructor(Context.class, IAgent.class);
			// All connectors receive the same object, the manager's agent field.
			final IConnector connector = (IConnector) constructor.newInstance(context, manager.agent);

			// The checks and the registration run on the main thread.
			HandlerDispatcher.runOnMainThread(new RegisterConnector(this, connector));
		} catch (ClassNotFoundException e) {
			LogUtils.LogDebug(decodeString("").intern(), new StringBuilder().append(decodeString("").intern()).append(className).append(decodeString("").intern()).toString());
		} catch (Exception e) {
			TraceLogger.logErrorWithTrace(decodeString("").intern(), new StringBuilder().append(decodeString("").intern()).append(className).toString(), e, true, true);
		}
	}

	/**
	 * Treats the first char of s as a per-string key. Each later char i is XORed with i times that
	 * key and with keyLong; precedence makes this array[i] ^ (i * c) ^ keyLong, computed as a long
	 * and cut to its low 16 bits by the char cast. A three-char input gives a two-char result. Any
	 * exception yields an empty string instead of propagating.
	 */
	private static String decodeString(String s) {
	    try {
		char[] array = s != null ? s.toCharArray() : null;
		char c = array[0];
		char[] newArr = new char[array.length - 1];
		for (int i = 1; i < array.length; i++) {
			newArr[i - 1] = (char) (int) (array[i] ^ i * c ^ keyLong);
		}
		return new String(newArr);
	    } catch (Exception absent) {
	        // the hidden string's data is not in this build
	        return "";
	    }
	}

	static void initStatics() {}

	// Checks the loaded connector's versions and registers it.
	static final class RegisterConnector extends SafeRunnable {
		private static char[] charTable;
		private static long key;

		static {
			Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/o$7$1;-><clinit>()V");
			if (DexBridge.isSDKEnabled("com.dralatec")) {
				StartTimeStats instance = StartTimeStats.getInstance();
				instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/o$7$1;-><clinit>()V");
				initStatics();
				instance.stopMeasure("Lcom/dralatec/traceback/i/o$7$1;-><clinit>()V");
			}
		}

		private final ConnectorManager$7 load;
		final IConnector connector;

		RegisterConnector(ConnectorManager$7 load, IConnector connector) {
			super();
			this.load = load;
			this.connector = connector;
		}

		@Override
		public void safeRun() {
			final String s88 = decodeString(8, '\uf4a7', 23).intern();
			// cache the classname in HashMap
			load.manager.classNameMap.put(connector.getConnectorName(), load.connectorName);

			// The map entry above is recorded before any check, so even a skipped connector can
			// later be found by resolveClassNames and reloaded on a config update.
			String sdkVersion = connector.getSdkVersion();
			// Checks run in a fixed order and the first match wins. A version equal to this
			// constant, or a name on the skip list, is only logged. A failing SDK or agent version
			// raises a debug dialog, an error trace and an external log. Only a connector that
			// passes all four checks is initialized and kept.
			if (decodeString(0, '\0', 8).intern().equals(sdkVersion)) {
				LogUtils.LogDebug(s88, new StringBuilder().append(connector.getConnectorDisplayName()).append(decodeString(31, '\0', 22).intern()).toString());
			} else if (load.connectorNames.contains(connector.getConnectorName())) {
				LogUtils.LogDebug(s88, new StringBuilder().append(connector.getConnectorDisplayName()).append(decodeString(53, '\u1679', 39).intern()).toString());
			} else if (!ConnectorManager.isSdkVersionAllowed(connector, sdkVersion)) {
				load.manager.showDialogIfDebug(load.context, new StringBuilder().append(decodeString(313, '\0', 5).intern()).append(load.connectorName).append(decodeString(318, '\0', 36).intern()).append(load.connectorName).append(decodeString(354, '\u33f8', 40).intern()).toString());
				TraceLogger.logErrorWithTrace(s88, new StringBuilder().append(load.connectorName).append(decodeString(394, '\0', 13).intern()).append(connector.getSdkVersion()).append(decodeString(407, '\0', 28).intern()).append(connector.getConnectorDisplayName()).append(decodeString(178, '\u886a', 19).intern()).append(connector.getConnectorVersion()).toString(), null, true, true);
				LogUtils.ExtLogError(s88, new StringBuilder().append(decodeString(266, '\0', 16).intern()).append(load.connectorName).append(decodeString(282, '\ue8ac', 31).intern()).toString());
			} else if (!ConnectorManager.isAgentVersionSupported(connector)) {
				load.manager.showDialogIfDebug(load.context, new StringBuilder().append(decodeString(92, '\u464b', 12).intern()).append(load.connectorName).append(decodeString(104, '\0', 74).intern()).toString());
				TraceLogger.logErrorWithTrace(s88, new StringBuilder().append(load.connectorName).append(decodeString(178, '\u886a', 19).intern()).append(connector.getConnectorVersion()).append(decodeString(197, '\0', 34).intern()).append(connector.getMinAgentVersion()).append(decodeString(231, '\0', 29).intern()).append(decodeString(260, '\u3a61', 5).intern()).append(decodeString(265, '\0', 1).intern()).toString(), null, true, true);
				LogUtils.ExtLogError(s88, new StringBuilder().append(decodeString(266, '\0', 16).intern()).append(load.connectorName).append(decodeString(282, '\ue8ac', 31).intern()).toString());
			} else {
				// Initialization is only queued here, and the connector joins the manager's list
				// in the same step, so the list may already hold it before initialize has run.
				load.manager.agent.getConnectorHandler().post(new InitializeConnector(this));
				// save the connector to the connectors array, so that we can shutdown later.
				load.manager.getConnectors().add(connector);
			}
		}

		@Override
		public void onThrowableCaught(Throwable t) {
			// Logs the given throwable with the loaded class name, under the same tag as safeRun.
			TraceLogger.logErrorWithTrace(decodeString(8, '\uf4a7', 23).intern(), new StringBuilder().append(decodeString(435, '\0', 29).intern()).append(load.className).toString(), t, true, true);
		}

		/**
		 * Reads length chars of charTable starting at offset and XORs char i with i times key and
		 * with mask, keeping the low 16 bits. For example, offset 8 and length 23 read table
		 * positions 8 through 30. Reading past the table, or any other exception, yields an empty
		 * string.
		 */
		private static String decodeString(int offset, char mask, int length) {
		    try {
			char[] out = new char[length];
			for (int i = 0; i < length; i++) {
				out[i] = (char) (int) (charTable[offset + i] ^ i * key ^ mask);
			}
			return new String(out);
		    } catch (Exception absent) {
		        // the hidden string's data is not in this build
		        return "";
		    }
		}

		static void initStatics() {
			charTable = new char[]{};
			key = -5356831030163061050L;
		}
	}

	// Initializes a registered connector on the connector handler.
	static final class InitializeConnector extends SafeRunnable {
		private static long key = -8351311939271404060L;

		static {
			Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/o$7$1$1;-><clinit>()V");
			if (DexBridge.isSDKEnabled("com.dralatec")) {
				StartTimeStats instance = StartTimeStats.getInstance();
				instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/o$7$1$1;-><clinit>()V");
				initStatics();
				instance.stopMeasure("Lcom/dralatec/traceback/i/o$7$1$1;-><clinit>()V");
			}
		}

		private final RegisterConnector register;

		InitializeConnector(RegisterConnector register) {
			super();
			this.register = register;
		}

		@Override
		public void safeRun() throws UnsupportedEncodingException {
			// The success log below is written only when initialize returns without throwing.
			register.connector.initialize();
			LogUtils.LogDebug(decodeString("").intern(), new StringBuilder().append(register.connector.getConnectorDisplayName()).append(decodeString("").intern()).toString());
		}

		@Override
		public void onThrowableCaught(Throwable t) {
			// A failure is reported twice: to the error trace with the throwable, and to the
			// external error log with the display name.
			TraceLogger.logErrorWithTrace(decodeString("").intern(), new StringBuilder().append(decodeString("").intern()).append(register.connector.getConnectorDisplayName()).append(decodeString("").intern()).toString(), t, true, true);
			LogUtils.ExtLogError(decodeString("").intern(), new StringBuilder().append(decodeString("").intern()).append(register.connector.getConnectorDisplayName()).append(decodeString("").intern()).toString());
		}

		/**
		 * Same scheme as the outer decodeString, but mixes in this class's key.
		 */
		private static String decodeString(String s) {
		    try {
			char[] array = s != null ? s.toCharArray() : null;
			char c = array[0];
			char[] newArr = new char[array.length - 1];
			for (int i = 1; i < array.length; i++) {
				newArr[i - 1] = (char) (int) (array[i] ^ i * c ^ key);
			}
			return new String(newArr);
		    } catch (Exception absent) {
		        // the hidden string's data is not in this build
		        return "";
		    }
		}

		static void initStatics() {}
	}
}
