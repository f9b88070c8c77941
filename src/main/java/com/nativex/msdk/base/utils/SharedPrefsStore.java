/*
 * Stores and reads single typed values in the private "share_date" preferences file. Both methods
 * choose the typed SharedPreferences call by the simple class name of the given value.
 */
package com.nativex.msdk.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPrefsStore
{
	/**
	 * A null value throws. A type other than the five handled ones writes nothing, but commit
	 * still runs.
	 */
	public static void putValue(Context context, String key, Object value)
	{
		// Autoboxing decides the branch: putValue(ctx, "n", 5) boxes to Integer and uses putInt.
		String type = value.getClass().getSimpleName();
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"share_date", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		if ("String".equals(type))
		{
			editor.putString(key, (String) value);
		}
		else if ("Integer".equals(type))
		{
			editor.putInt(key, (Integer) value);
		}
		else if ("Boolean".equals(type))
		{
			editor.putBoolean(key, (Boolean) value);
		}
		else if ("Float".equals(type))
		{
			editor.putFloat(key, (Float) value);
		}
		else if ("Long".equals(type))
		{
			editor.putLong(key, (Long) value);
		}

		editor.commit();
	}

	/**
	 * The type comes from defValue, not from what is stored. A null or unsupported defValue is
	 * returned without a read. A stored type that differs from defValue's type makes the
	 * SharedPreferences getter throw ClassCastException, for example an int read with a Long
	 * default.
	 */
	public static Object getValue(Context context, String key, Object defValue)
	{
		String type = defValue != null ? defValue.getClass().getSimpleName()
				: "";
		Object value = null;
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"share_date", Context.MODE_PRIVATE);
		if ("String".equals(type))
		{
			value = sharedPreferences.getString(key, (String) defValue);
		}
		else if ("Integer".equals(type))
		{
			value = sharedPreferences.getInt(key, (Integer) defValue);
		}
		else if ("Boolean".equals(type))
		{
			value = sharedPreferences.getBoolean(key, (Boolean) defValue);
		}
		else if ("Float".equals(type))
		{
			value = sharedPreferences.getFloat(key, (Float) defValue);
		}
		else if ("Long".equals(type))
		{
			value = sharedPreferences.getLong(key, (Long) defValue);
		}
		else
		{
			value = defValue;
		}

		return value;
	}
}
