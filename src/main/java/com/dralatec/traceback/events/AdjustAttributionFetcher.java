package com.dralatec.traceback.events;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * AttributionFetcher implementation.
 * This implementation attempts to fetch the attribution from adjust with
 * periodic retries.
 */
public final class AdjustAttributionFetcher implements ExtrasListener {
	
	// key used to decrypt the log strings of this class
	private static int[] cipherKey;
	
	Handler mainHandler = new Handler(Looper.getMainLooper());
	Runnable retryTask;
	boolean retryEnabled = true;
	
	static {
		Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/s;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.dralatec")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/s;-><clinit>()V");
			initCipherKey();
			instance.stopMeasure("Lcom/dralatec/traceback/i/s;-><clinit>()V");
		}
	}
	
	/**
	 * Queries adjust for attribution data. The result is delivered through the passed-in
	 * listener. Since the attribution data isn't instantly available it retries with intervals.
	 */
	@Override
	public void handle(Context context, final AttributionListener2 listener){
		// Built on every call and capturing this listener; later retries always report to the
		// listener of the most recent handle call.
		retryTask = new SafeRunnable(){
			
			@Override
			public void safeRun() {
				fetchAttribution(AdjustAttributionFetcher.this, listener);
			}
			
		};
	
		// The first attempt is posted to the main looper so it runs on the main thread; only later
		// attempts reuse retryTask.
		new Handler(Looper.getMainLooper()).post(new AttributionRetryTask(this, listener));
	}
	
	/**
	 * Reports the attribution once adjust has it; otherwise schedules the retry task
	 * to run again in 5 seconds. Any error ends the retries.
	 */
	static void fetchAttribution(AdjustAttributionFetcher fetcher, AttributionListener2 listener){
		try {
			final AdjustAttribution attribution = Adjust.getDefaultInstance().getAttribution();
			if (attribution!=null){
				if (attribution!=null){
					HandlerDispatcher.runOnMainThread(new AttributionReporter(
							fetcher, listener, attribution));
				}
				// Clearing the handler and task ends the retry chain once the attribution has been
				// handed off.
				fetcher.mainHandler = null;
				fetcher.retryTask = null;
				return;
			}
			// retryEnabled is read under the class lock, so clearing it under the same lock stops
			// the next post.
			synchronized (AdjustAttributionFetcher.class) {
				if (fetcher.retryEnabled)
				{
					// Each attempt that finds no attribution schedules exactly one more, 5000 ms
					// later.
					fetcher.mainHandler.postDelayed(fetcher.retryTask, 5000L);
				}
			}
		} catch (Throwable e) {
			// stop retrying
		}
	}
	
	
	/**
	 * Converts an arbitrary object to map by iterating on its declared class fields.
	 */
	static Map<String, String> toFieldMap(Object obj){
		// Only fields declared by the object's own class are read, not inherited ones.
		Field[] fields = obj.getClass().getDeclaredFields();
		Map<String, String> result = new HashMap<String, String>();
		for (Field f : fields){
			try {
				// Null fields are left out. Inaccessible fields and non-String values throw here
				// and are skipped, so the map may be partial or empty.
				Object value = f.get(obj);
				if (value!=null){
					result.put(f.getName(), (String)f.get(obj));
				}
			} catch (Exception e1) {
				// ignore this field
			}
		}
		return result;
	}

	/**
	 * Returns the adjust device id, or null if it cannot be obtained.
	 */
	static String getAdid() {
		// Any throwable is logged and turned into a null adid.
		try {
			return Adjust.getAdid();
		} catch (Throwable e) {
			LogUtils.LogError(decrypt(new int[]{673587052, 1581279191, 956992084, -2122546327, -337036039, 266711819,
					-365682735, 1124934853, -99620642, 1541865414, -1373337893, 1212320642}, 22).intern(),
					decrypt(new int[]{165589639, 364274262, -2112110710, -530100764, 1680605804, 358219152, -933927230,
					851512683, 817536588, -1483503138, 1777024218, -1100659297}, 24).intern(), e);
			return null;
		}
	}

	/**
	 * Decrypts a string stored as pairs of ints, each pair holding a block of four chars,
	 * and returns its first {@code length} chars.
	 */
	private static String decrypt(int[] data, int length){
	    try {
		char[] block = new char[4];
		// Each pair of ints yields four chars, so 12 ints give 24 chars. length must not exceed
		// data.length * 2, and an odd data length would read past the end.
		char[] result = new char[data.length << 1];
		// Working on a clone keeps any change transform makes away from the shared key.
		int[] key = cipherKey.clone();
		for (int index = 0; index < data.length; index += 2){
			// The high 16 bits give the first char and the low 16 bits the second.
			block[0] = (char) (data[index] >> 16);
			block[1] = (char) data[index];
			int next = index + 1;
			block[2] = (char) (data[next] >> 16);
			block[3] = (char) data[next];
			CharBlockCipher.transform(block, key, false);
			int offset = index << 1;
			result[offset] = block[0];
			result[offset + 1] = block[1];
			result[offset + 2] = block[2];
			result[offset + 3] = block[3];
		}
		return new String(result, 0, length);
	    } catch (Exception absent) {
	        // the hidden string's data is not in this build
	        return "";
	    }
	}

	/**
	 * cipherKey is set only here, and this is called only from the static initializer when the SDK
	 * check passes.
	 */
	static void initCipherKey(){
		cipherKey = new int[]{-462254480, 1794338901, 2131212882, -52491235, -1968642837, -894803293, -1300979464, 1809735638,
				-2031394848, 560660772, 152872739, -739048323, -1413503846, -664739874, -361817158, -1157669502,
				-1401739095, -1996901530};
	}
}
