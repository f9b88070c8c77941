// Stand-in for SafeDK's FyberThreadBridge: starts the wrapped threads and tasks.
package com.safedk.android.internal.partials;

public class FyberThreadBridge extends ThreadBridge {
}
