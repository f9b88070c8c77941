// Stand-in for Tapjoy's TJConnectListener (Tapjoy SDK is not served).
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
