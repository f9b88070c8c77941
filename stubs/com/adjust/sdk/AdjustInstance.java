// Stand-in for AdjustInstance (Adjust SDK, not served): referenced by the traceback integrations.
package com.adjust.sdk;

public class AdjustInstance {
    private AdjustAttribution attribution;

    public AdjustAttribution getAttribution() {
        // Always null here, as nothing sets it; the real SDK fills it in once attribution arrives.
        return attribution;
    }
}
