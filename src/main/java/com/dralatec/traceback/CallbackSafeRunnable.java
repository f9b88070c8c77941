package com.dralatec.traceback;

/** A callback of an ad SDK, run on the connector thread. */
public abstract class CallbackSafeRunnable extends SafeRunnable {
}
