// Stand-in for InneractiveAdManager (Inneractive (Fyber Marketplace) SDK, not served): referenced by the traceback integrations.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdManager {
    /**
     * Returns fixed text in this stub, not the SDK's version.
     */
    public static String getVersion() {
        return "stand-in";
    }
}
