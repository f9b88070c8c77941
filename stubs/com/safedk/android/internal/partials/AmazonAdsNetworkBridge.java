// Stand-in for SafeDK's AmazonAdsNetworkBridge: passes the wrapped network calls to the platform.
package com.safedk.android.internal.partials;

public class AmazonAdsNetworkBridge extends NetworkBridge {
}
