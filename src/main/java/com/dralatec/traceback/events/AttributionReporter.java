package com.dralatec.traceback.events;

import com.adjust.sdk.AdjustAttribution;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.SafeRunnable;

import java.io.UnsupportedEncodingException;

/**
 * Helper for the AdjustAttributionFetcher.
 * This task runs once attribution data from adjust is obtained
 * and delivers it to the listener.
 */
final class AttributionReporter extends SafeRunnable{
	
	// lookup table, shift and input mode used to decode the strings of this class
	private static char[] table;
	/**
	 * decode reads these static settings. initDecoder sets both flags, so the bytes argument is
	 * the one decoded.
	 */
	private static int shift = 245;
	private static boolean charInput;
	private static boolean byteInput;
	
	private AdjustAttributionFetcher owner;
	private AttributionListener2 listener;
	private AdjustAttribution attribution;

	static {
		Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/s$1;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.dralatec")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/s$1;-><clinit>()V");
			initDecoder();
			instance.stopMeasure("Lcom/dralatec/traceback/i/s$1;-><clinit>()V");
		}
	}

	/**
	 * Constructs new AttributionReporter
	 * @param owner : the AdjustAttributionFetcher instance
	 * @param listener : the listener intended to be notified with the results of this task
	 * @param attribution : the attribution obtained from adjust
	 */
	AttributionReporter(AdjustAttributionFetcher owner, AttributionListener2 listener,  
						AdjustAttribution attribution){
		this.owner = owner;
		this.listener = listener;
		this.attribution = attribution;
	}
	
	/* (non-Javadoc)
	 * @see com.dralatec.traceback.SafeRunnable#safeRun()
	 */
	@Override
	public void safeRun() throws UnsupportedEncodingException {
		// With byteInput set, the null ints and chars arguments are never read. The field map and
		// adid are gathered when this task runs, not when it is built.
		listener.onResult(decode(127, null, null, "\u0082\u0081").intern(), AdjustAttributionFetcher.toFieldMap(attribution),
				AdjustAttributionFetcher.getAdid());
	}

	/**
	 * Decodes a string given as bytes, chars or ints (depending on the input mode),
	 * reading it backwards and mapping each value through the lookup table.
	 */
	private static String decode(int offset, int[] ints, String chars, String bytes) throws UnsupportedEncodingException {
	    try {
		byte[] byteData = bytes != null ? bytes.getBytes("ISO-8859-1") : null;
		char[] charData = chars != null ? chars.toCharArray() : null;
		if (byteInput) {
			int length = byteData.length;
			char[] result = new char[length];
			// Input is read backwards: the first output char comes from the last input value.
			for (int index = 0; index < length; index++) {
				// Adding offset to the signed byte gives the table index, e.g. -127 + 127 reads
				// table[0]. An index outside the table throws.
				result[index] = (char) (table[byteData[length - 1 - index] + offset] - shift);
			}
			return new String(result);
		}
		if (!charInput) {
			int length = ints.length;
			char[] result = new char[length];
			for (int index = 0; index < length; index++) {
				result[index] = (char) (table[ints[length - 1 - index] - offset] - shift);
			}
			return new String(result);
		}
		int length = charData.length;
		char[] result = new char[length];
		for (int index = 0; index < length; index++) {
			result[index] = (char) (table[charData[length - 1 - index] - offset] - shift);
		}
		return new String(result);
	    } catch (Exception absent) {
	        // the hidden string's data is not in this build
	        return "";
	    }
	}

	/**
	 * Called only from the static initializer when the SDK check passes.
	 */
	static void initDecoder() {
		table = new char[]{'\u0156', '\u015f'};
		charInput = true;
		byteInput = true;
	}
}
