// Stand-in for SafeDK's BatchThreadBridge: starts the wrapped threads and tasks.
package com.safedk.android.internal.partials;

public class BatchThreadBridge extends ThreadBridge {
}
