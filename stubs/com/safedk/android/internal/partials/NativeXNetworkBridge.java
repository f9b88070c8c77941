// Stand-in for SafeDK's NativeXNetworkBridge: passes the wrapped network calls to the platform.
package com.safedk.android.internal.partials;

public class NativeXNetworkBridge extends NetworkBridge {
}
