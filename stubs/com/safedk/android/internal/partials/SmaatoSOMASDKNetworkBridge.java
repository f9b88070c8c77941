// Stand-in for SafeDK's SmaatoSOMASDKNetworkBridge: passes the wrapped network calls to the platform.
package com.safedk.android.internal.partials;

public class SmaatoSOMASDKNetworkBridge extends NetworkBridge {
}
