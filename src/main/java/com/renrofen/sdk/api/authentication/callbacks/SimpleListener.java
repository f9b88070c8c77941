package com.renrofen.sdk.api.authentication.callbacks;

/**
 * Simple listener notified when an operation is done.
 *
 */
public interface SimpleListener {
        /**
         * Takes no arguments, so no result or error reaches the listener.
         */
        public void onDone();
}
