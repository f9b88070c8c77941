// Stand-in for SafeDK's FyberNetworkBridge: passes the wrapped network calls to the platform.
package com.safedk.android.internal.partials;

public class FyberNetworkBridge extends NetworkBridge {
}
