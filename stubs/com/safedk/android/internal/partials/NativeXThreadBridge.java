// Stand-in for SafeDK's NativeXThreadBridge: starts the wrapped threads and tasks.
package com.safedk.android.internal.partials;

public class NativeXThreadBridge extends ThreadBridge {
}
