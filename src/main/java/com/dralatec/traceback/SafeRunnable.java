package com.dralatec.traceback;

import com.dralatec.traceback.events.TracebackRunnable;

/** A task whose failures are caught and logged instead of reaching the thread it runs on. */
public abstract class SafeRunnable extends TracebackRunnable {
}
