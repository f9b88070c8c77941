// Stand-in for Inneractive's InneractiveAdSpot (Fyber Marketplace SDK is not served): a spot that never holds ad content.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdSpot {
    private com.fyber.inneractive.sdk.c.f adContent;

    public com.fyber.inneractive.sdk.c.f getAdContent() {
        return adContent;
    }
}
