// Stand-in for Tapjoy's TJActionRequest (Tapjoy SDK is not served).
package com.tapjoy;

public interface TJActionRequest {
    void completed();

    void cancelled();

    String getRequestId();

    String getToken();
}
