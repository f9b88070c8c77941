/*
 * Converts between Bundles and string-keyed maps of Parcelables in both directions, and tests
 * whether a collection is null or empty.
 */
package com.renrofen.textme3.http;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class BundleUtils {

	public static Bundle toBundle(Map<String,? extends Parcelable> map) {
		Bundle b = new Bundle();

		for (String key : map.keySet()) {
			b.putParcelable(key, map.get(key));
		}

		return b;
	}

	public static <T extends Parcelable> Map<String, T> toMap(Bundle b, Class<T> cast) {
		// The opposite of toBundle

		Map<String, T> map = new HashMap<String, T>();

		for (String key : b.keySet()) {
			// Class.cast throws ClassCastException if a stored value is not a T, and passes a null
			// value through as null.
			map.put(key, cast.cast(b.getParcelable(key)));
		}

		return map;
	}

	public static boolean isNullOrEmpty(Collection collection) {
		return collection == null || collection.isEmpty();
	}
}
