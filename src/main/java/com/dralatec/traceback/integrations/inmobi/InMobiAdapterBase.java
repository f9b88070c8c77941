/*
 * Builds event parameters and digs values out of InMobi ad objects by reflection for the InMobi
 * connector. createEventParams caches the SDK version once and adds placement, ad type and
 * connector fields to a copy of the caller's params. findFieldOfClass goes from an ad object to
 * its first AdContainer field, then to a field value of the requested class, and then to a field
 * holding an ExecutorService-bearing object. Reflection failures go to sendErrorForIntegration and
 * the method returns null. Map keys and error texts come from decode, which reads the static
 * encodedChars table filled by the class initializer.
 */
package com.dralatec.traceback.integrations.inmobi;

import com.dralatec.traceback.events.AdConnectorEventHandler;

import com.inmobi.ads.AdContainer;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;
import com.dralatec.traceback.DralatecConnector;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for InMobi adapters
 */
abstract class InMobiAdapterBase extends AdConnectorEventHandler {

	// Character table used by decode()
	private static char[] encodedChars;

	/**
	 * Filled on the first createEventParams call and reused after that, so the SDK version lookup
	 * runs only while it is still null.
	 */
	private String mInMobiSDKVersion;

	InMobiAdapterBase(DralatecConnector connector) {
		super(connector);
	}

	/**
	 * The connector must be an InMobiConnector, because the casts below are outside the
	 * JSONException catch.
	 */
	final JSONObject createEventParams(JSONObject params, Advertising.AdType adType, String placementId) {
		if (mInMobiSDKVersion == null) {
			mInMobiSDKVersion = getInMobiSDKVersion();
		}

		// The keys are added to the object that copyJSONObject returns, not to params.
		JSONObject jsonObject = getAgent().copyJSONObject(params);
		try {
			jsonObject.put(decode(new int[]{}, true, null).intern(), mInMobiSDKVersion);
			jsonObject.put(decode(new int[]{}, true, "").intern(), placementId);
			// A null adType passes a null value to JSONObject.put, which removes that key rather
			// than storing null.
			jsonObject.put(EVENT_KEY_AD_TYPE, adType != null ? Integer.valueOf(adType.getValue()) : null);
			jsonObject.put(EVENT_KEY_INTEGRATION, ((InMobiConnector) getConnector()).getConnectorName());
			jsonObject.put(EVENT_KEY_IV, ((InMobiConnector) getConnector()).getConnectorVersion());
			jsonObject.put(EVENT_KEY_SIV, ((InMobiConnector) getConnector()).getSdkVersion());
		} catch (JSONException e) {
			LogUtils.LogError(decode(new int[]{}, false, "").intern(), decode(new int[]{}, true, "").intern() + e.getLocalizedMessage());
		}
		return jsonObject;
	}

	/**
	 * Asks the d() wrapper first and uses its result only if it is a String, so null also falls
	 * through. The e() wrapper answers when d() returns no String or when the method is missing at
	 * run time (NoSuchMethodError).
	 */
	private static String getInMobiSDKVersion() {
		try {
			Object inMobiSdkVersion = safedk_a_d_62af076bf97e5aab341532a4ccca5b86();
			if (inMobiSdkVersion instanceof String) {
				return inMobiSdkVersion.toString();
			}
		} catch (NoSuchMethodError e) {
			return safedk_a_e_66a64afbafd8758732f57f38859812c4();
		}
		return safedk_a_e_66a64afbafd8758732f57f38859812c4();
	}

	/**
	 * Returns the first long field found on the object or its superclasses, skipping private and
	 * protected fields, as a decimal string. For example, a field holding 1234 gives "1234". It
	 * returns null for a null object or on any failure.
	 */
	final String readLongFieldAsString(Object adObject) {
		if (adObject == null) {
			return null;
		}
		try {
			FieldDefinition fieldDef = getAgent().createFieldDefBuilder()
				.setTypeToFind(long.class)
				.addModifiersToExclude(Modifier.PRIVATE | Modifier.PROTECTED)
				.searchInSuperclass(true)
				.build();
			Field field = getAgent().getField(adObject.getClass(), fieldDef);
			long plid = field.getLong(adObject);
			return Long.toString(plid);
		} catch (Exception e) {
			getAgent().sendErrorForIntegration(decode(new int[]{}, false, "").intern(),
							decode(new int[]{}, false, "").intern(),
							((InMobiConnector) getConnector()).getConnectorDisplayName(), e);
		}
		return null;
	}

	final Object findFieldOfClass(Object adObject, final Class clazz) {
		try {
			// Takes the first AdContainer-typed field of adObject. A missing field causes an
			// exception that the catch below reports.
			Field inMobiBannerField = getAgent().getFirstFieldOfType(adObject, AdContainer.class);
			AdContainer inMobiBanner = (AdContainer) inMobiBannerField.get(adObject);
			// The result is not the AdContainer itself but the value that findMatchingFieldValue
			// returns.
			return findMatchingFieldValue(inMobiBanner, clazz);
		} catch (Exception e) {
			getAgent().sendErrorForIntegration(decode(new int[]{}, false, "").intern(),
							decode(new int[]{}, true, "").intern(),
							((InMobiConnector) getConnector()).getConnectorDisplayName(), e);
		}
		return null;
	}

	/**
	 * Asks the agent for a field of adContainer whose declared type can be assigned to clazz and
	 * whose value is non-null. It passes a one-entry string list and a limit of 5 to that search.
	 * It then returns the ExecutorService-holder value of the match, not the match itself.
	 */
	private Object findMatchingFieldValue(final AdContainer adContainer, final Class clazz) {
		try {
			final InMobiAdapterBase self = this;
			ObjectField objectField = getAgent().getObjectField(adContainer,
				new ObjectFieldChecker() {
					@Override
					public final boolean check(ObjectField objectField) {
						return clazz.isAssignableFrom(objectField.getField().getType()) &&
										objectField.getValue() != null;
					}
				},
				new FieldGetter() {
					@Override
					public final Field[] get(Object object) {
						// Uses the agent's getFields with true so the search can see fields of the
						// object at each step.
						return self.getAgent().getFields(object, true);
					}
				},
				Arrays.asList(decode(new int[]{}, false, "").intern()),
				5);
			if (objectField != null) {
				return getExecutorServiceValue(objectField.getValue());
			}
		} catch (Exception e) {
			getAgent().sendErrorForIntegration(decode(new int[]{}, false, "").intern(),
							decode(new int[]{}, true, "").intern(),
							((InMobiConnector) getConnector()).getConnectorDisplayName(), e);
		}
		return null;
	}

	/**
	 * Scans the non-static, non-final fields of adObject's class, of any type. It picks the first
	 * field whose declared type has an ExecutorService field of its own, searching superclasses
	 * too, and returns that field's value from adObject. It returns null if adObject is null or no
	 * field matches.
	 */
	final Object getExecutorServiceValue(Object adObject) {
		Field executorServiceField = null;
		if (adObject != null) {
			try {
				FieldDefinition fieldDef = getAgent().createFieldDefBuilder()
																.setTypeToFind(Object.class)
																.searchForExactType(false)
																.addModifiersToExclude(Modifier.STATIC | Modifier.FINAL)
																.build();
				List<Field> baseStractFields = getAgent().getFields(adObject.getClass(), fieldDef);
				FieldDefinition fieldDef2 = getAgent().createFieldDefBuilder()
																.setTypeToFind(ExecutorService.class)
																.searchInSuperclass(true)
																.build();
				for (Field f : baseStractFields) {
					if (getAgent().getField(f.getType(), fieldDef2) != null) {
						executorServiceField = f;
						break;
					}
				}
				if (executorServiceField != null) {
					return executorServiceField.get(adObject);
				}
			} catch (Exception e) {
				getAgent().sendErrorForIntegration(decode(new int[]{}, false, "").intern(),
								decode(new int[]{}, true, "").intern(),
								((InMobiConnector) getConnector()).getConnectorDisplayName(), e);
			}
		}
		return null;
	}

	/**
	 * Only stores these values on the connector. isImpression ends up as the connector's enabled
	 * flag.
	 */
	final void reportEvent(String placementId, Advertising.AdType adType, String provider, JSONObject metadata, boolean isImpression) {
		((InMobiConnector) getConnector()).setPlacementId(placementId);
		((InMobiConnector) getConnector()).setAdType(adType);
		((InMobiConnector) getConnector()).setAdUnitId(provider);
		((InMobiConnector) getConnector()).setExtras(metadata);
		((InMobiConnector) getConnector()).setEnabled(isImpression);
	}

	/**
	 * Decodes an obfuscated string from the character table.
	 */
	private static String decode(int[] params, boolean reverse, String mask) {
	    // params supplies offset, length, shift and rotation in that order. The method copies
	    // length chars from encodedChars at offset and then applies the mask, rotation, reversal
	    // and shift in that order. Any exception, such as a short params array or a null table,
	    // makes it return an empty string.
	    try {
		byte[] maskBytes = mask != null ? mask.getBytes(Charset.forName("ISO-8859-1")) : null;

		int offset = params[0];
		int length = params[1];
		int shift = params[2];
		int rotation = params[3];
		char[] ret = new char[length];
		System.arraycopy(encodedChars, offset, ret, 0, length);
		if (maskBytes != null) {
			char[] unmasked = new char[length];
			char previous = 0;
			for (int m = 0; m < length; m++) {
				// Each output char is twice the table char, plus the mask bit, minus the previous
				// output. For example, 3 with bit 1 gives 7, then 5 with bit 0 gives 10 - 7 = 3.
				if (maskBytes[m] == 1) unmasked[m] = (char) ((ret[m] << 1) + 1 - previous);
				else unmasked[m] = (char) ((ret[m] << 1) - previous);
				previous = unmasked[m];
			}
			ret = unmasked;
		}
		if (rotation > 0) {
			char[] t = new char[length];
			System.arraycopy(ret, 0, t, 0, length);
			// Rotates left by rotation. For example, "bcde" with rotation 1 becomes "cdeb".
			System.arraycopy(t, 0, ret, length - rotation, rotation);
			System.arraycopy(t, rotation, ret, 0, length - rotation);
		}
		if (reverse) {
			char[] rev = new char[length];
			for (int i = 0; i < length; i++) rev[i] = ret[length - i - 1];
			ret = rev;
		}
		// The shift subtracts params[2] from every char. For example, "cdeb" with shift 1 becomes
		// "bcda".
		if (shift > 0) for (int i = 0; i < length; i++) ret[i] = (char) (ret[i] - params[2]);
		return new String(ret);
	    } catch (Exception absent) {
	        // the hidden string's data is not in this build
	        return "";
	    }
	}

	/**
	 * Calls InMobi's d() only when the "com.inmobi" SDK is enabled, timing the call. Otherwise it
	 * returns the bridge's generated empty String.
	 */
	public static java.lang.String safedk_a_d_62af076bf97e5aab341532a4ccca5b86() {
		Logger.d("inMobi|SafeDK: Call> Lcom/inmobi/commons/a/a;->d()Ljava/lang/String;");
		if (DexBridge.isSDKEnabled("com.inmobi")) {
			StartTimeStats.getInstance().startMeasure("com.inmobi", "Lcom/inmobi/commons/a/a;->d()Ljava/lang/String;");
			java.lang.String str = com.inmobi.commons.a.a.d();
			StartTimeStats.getInstance().stopMeasure("Lcom/inmobi/commons/a/a;->d()Ljava/lang/String;");
			return str;
		}
		return (java.lang.String) DexBridge.generateEmptyObject("Ljava/lang/String;");
	}

	/**
	 * Follows the same pattern as the d() wrapper but calls e().
	 */
	public static java.lang.String safedk_a_e_66a64afbafd8758732f57f38859812c4() {
		Logger.d("inMobi|SafeDK: Call> Lcom/inmobi/commons/a/a;->e()Ljava/lang/String;");
		if (DexBridge.isSDKEnabled("com.inmobi")) {
			StartTimeStats.getInstance().startMeasure("com.inmobi", "Lcom/inmobi/commons/a/a;->e()Ljava/lang/String;");
			java.lang.String str = com.inmobi.commons.a.a.e();
			StartTimeStats.getInstance().stopMeasure("Lcom/inmobi/commons/a/a;->e()Ljava/lang/String;");
			return str;
		}
		return (java.lang.String) DexBridge.generateEmptyObject("Ljava/lang/String;");
	}

	/**
	 * Sets the character table that decode reads.
	 */
	static void safedk_e_clinit_4c332a616a79fb84b7d6bb278aec7dd0() {
		encodedChars = new char[]{};
	}

	static {
		Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/inmobi/e;-><clinit>()V");
		// If "com.dralatec" is disabled, encodedChars stays null, so every decode call hits its
		// catch.
		if (DexBridge.isSDKEnabled("com.dralatec")) {
			StartTimeStats.getInstance().startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/inmobi/e;-><clinit>()V");
			safedk_e_clinit_4c332a616a79fb84b7d6bb278aec7dd0();
			StartTimeStats.getInstance().stopMeasure("Lcom/dralatec/traceback/integrations/inmobi/e;-><clinit>()V");
		}
	}
}
