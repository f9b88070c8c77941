// Stand-in for Fyber's obfuscated VirtualCurrencyCallback (Fyber SDK is not served).
package com.fyber.f;

public interface i {
    /** onError */
    void a(com.fyber.d.a_2 errorResponse);

    /** onSuccess */
    void a(com.fyber.d.b response);

    /** onRequestError */
    void a(f requestError);
}
