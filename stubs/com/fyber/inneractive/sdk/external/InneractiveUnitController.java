// Stand-in for InneractiveUnitController (Inneractive (Fyber Marketplace) SDK, not served): referenced by the traceback integrations.
package com.fyber.inneractive.sdk.external;

public class InneractiveUnitController {
    private InneractiveAdSpot adSpot;
    private InneractiveContentController selectedContentController;

    public InneractiveAdSpot getAdSpot() {
        return adSpot;
    }

    public InneractiveContentController getSelectedContentController() {
        return selectedContentController;
    }
}
