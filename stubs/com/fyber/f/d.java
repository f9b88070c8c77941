// Stand-in for Fyber's obfuscated OfferWallRequester (Fyber SDK is not served): a request reports no offer wall (no fill) to the callback.
package com.fyber.f;

import android.content.Context;

public class d {
    private final e callback;
    private boolean closeOnRedirect;
    private String placementId;

    private d(e callback) {
        this.callback = callback;
    }

    /** create */
    public static d a(e callback) {
        return new d(callback);
    }

    /** closeOnRedirect */
    public d a(boolean close) {
        closeOnRedirect = close;
        return this;
    }

    /** withPlacementId */
    public Object a(String id) {
        placementId = id;
        return this;
    }

    /** request */
    public void a(Context context) {
        callback.a(com.fyber.ads.b.OFFER_WALL);
    }
}
