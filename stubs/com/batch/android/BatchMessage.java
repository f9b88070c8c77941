// Stand-in for Batch's BatchMessage (Batch SDK is not served): an in-app message payload carried in a fragment's arguments.
package com.batch.android;

import android.os.Bundle;

public class BatchMessage {
    private static final String PAYLOAD_KEY = "com.batch.messaging.payload";
    private final String payload;

    public BatchMessage(String payload) {
        this.payload = payload;
    }

    public String getPayload() {
        return payload;
    }

    public void writeToBundle(Bundle bundle) {
        bundle.putString(PAYLOAD_KEY, payload);
    }

    public static BatchMessage getMessageForBundle(Bundle bundle) throws BatchPushPayload.ParsingException {
        if (bundle == null) {
            throw new BatchPushPayload.ParsingException("No bundle");
        }
        String payload = bundle.getString(PAYLOAD_KEY);
        if (payload == null) {
            throw new BatchPushPayload.ParsingException("No message in bundle");
        }
        return new BatchMessage(payload);
    }
}
