package com.dralatec.traceback.events;

import java.util.Map;

/**
 * Callback for a response to an attribution fetching request.
 */
public interface AttributionListener2 {
	/**
	 * Called when a response to a request for attribution data has been received.
	 * @param identifier: the identifier of the result
	 * @param fields: the attribution data.
	 * @param adid: the adjust device id, or null if it could not be obtained
	 */
	void onResult(String identifier, Map<String, String> fields, String adid);
}
