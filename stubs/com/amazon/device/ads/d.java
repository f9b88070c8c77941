// Stand-in for Amazon Publisher Services' obfuscated DTBAdCallback (Amazon ads SDK is not served).
package com.amazon.device.ads;

public interface d {
    void onSuccess(g adResponse);

    void onFailure(a_2 adError);
}
