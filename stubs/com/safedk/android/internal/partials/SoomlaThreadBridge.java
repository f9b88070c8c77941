// Stand-in for SafeDK's SoomlaThreadBridge: starts the wrapped threads and tasks.
package com.safedk.android.internal.partials;

public class SoomlaThreadBridge extends ThreadBridge {
}
