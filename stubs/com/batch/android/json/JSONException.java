// Stand-in for Batch's bundled JSON fork (Batch SDK is not served): its exception, on top of the platform's org.json.
package com.batch.android.json;

public class JSONException extends org.json.JSONException {
    public JSONException(String message) {
        super(message);
    }
}
