// Stand-in for InneractiveAdSpot (Inneractive (Fyber Marketplace) SDK: a spot that never holds ad content, not served): referenced by the traceback integrations.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdSpot {
    private InneractiveAdRequest currentRequest;
    private InneractiveUnitController selectedUnitController;
    private com.fyber.inneractive.sdk.c.f adContent;

    public InneractiveAdRequest getCurrentProcessedRequest() {
        return currentRequest;
    }

    public InneractiveUnitController getSelectedUnitController() {
        return selectedUnitController;
    }

    public com.fyber.inneractive.sdk.c.f getAdContent() {
        return adContent;
    }
}
