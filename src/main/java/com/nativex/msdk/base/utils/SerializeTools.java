/*
 * Converts a Serializable object to a String and back through Java serialization. ISO-8859-1 maps
 * each byte to exactly one char, so serialize followed by deserialize returns the same bytes.
 */
package com.nativex.msdk.base.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class SerializeTools
{
	public static final String TAG = "SerializeTools";

	public static String serialize(Object obj)
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos;
		try
		{
			oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);
			byte[] data = bos.toByteArray();
			oos.flush();
			oos.close();
			return new String(data, "ISO-8859-1");
		} catch (IOException e)
		{
			LogUtil.error(TAG, "IOException", e);
		}

		// On failure the empty string is returned, and deserialize turns it into null.
		return "";
	}

	public static Object deserialize(String str)
	{
		try
		{
			byte[] objData = str.getBytes("ISO-8859-1");
			ByteArrayInputStream bis = new ByteArrayInputStream(objData);
			ObjectInputStream ois;
			
			ois = new ObjectInputStream(bis);
			Object obj =  ois.readObject();
			ois.close();
			bis.close();
			return obj;

		} catch (Exception e)
		{
			LogUtil.error(TAG, "Exception", e);
		}
		// Any failure gives null, including a null argument, a bad stream or an unknown class.
		return null;
	}
}
