// Stand-in for SafeDK's SoomlaNetworkBridge: passes the wrapped network calls to the platform.
package com.safedk.android.internal.partials;

public class SoomlaNetworkBridge extends NetworkBridge {
}
