// Stand-in for Placement (EvriRia ad SDK: a placement and its ad markup, not served): referenced by the traceback integrations.
package com.evriria.sdk.model;

public class Placement {
    private String adMarkup;

    public String getAdMarkup() {
        return adMarkup;
    }
}
