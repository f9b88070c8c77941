// Stand-in for Inneractive's InneractiveUnitController (Fyber Marketplace SDK is not served).
package com.fyber.inneractive.sdk.external;

public class InneractiveUnitController {
    private InneractiveAdSpot adSpot;

    public InneractiveAdSpot getAdSpot() {
        return adSpot;
    }
}
