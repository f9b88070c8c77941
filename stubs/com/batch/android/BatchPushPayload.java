// Stand-in for Batch's BatchPushPayload (Batch SDK is not served): only its parsing error is named.
package com.batch.android;

public class BatchPushPayload {
    public static class ParsingException extends Exception {
        public ParsingException(String message) {
            super(message);
        }
    }
}
