// Stand-in for Fyber's obfuscated RequestCallback (Fyber SDK is not served).
package com.fyber.f;

import android.content.Intent;

public interface e {
    /** onAdAvailable */
    void a(Intent intent);

    /** onAdNotAvailable */
    void a(com.fyber.ads.b adFormat);

    /** onRequestError */
    void a(f requestError);
}
