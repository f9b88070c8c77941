/*
 * Adds a name/value pair to request parameters only when both strings hold real text.
 */
package com.nativex.msdk.base.utils;

import android.text.TextUtils;

import com.nativex.msdk.base.net.request.RequestParams;

public final class PairDispatcher
{
	public static void notifyIfNonEmpty(RequestParams listObj, String first, String second)
	{
		if (listObj == null)
		{
			return;
		}

		try
		{
			// A part counts as empty when it is null, blank after trimming, or the literal "null".
			// For example, first = "  " skips the add.
			boolean isEmpty = first == null
					|| TextUtils.isEmpty(first.trim())
					|| "null".equals(first);

			if (!isEmpty)
			{
				isEmpty = second == null
						|| TextUtils.isEmpty(second.trim())
						|| "null".equals(second);
			}

			if (!isEmpty)
			{
				listObj.add(first, second);
			}
		}
		catch (Exception e)
		{
			// Exceptions from add are printed and swallowed.
			e.printStackTrace();
		}
	}
}
