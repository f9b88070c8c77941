// Stand-in for InneractiveAdManager (legacy Inneractive SDK, not served): referenced by the traceback integrations.
package com.inneractive.api.ads.sdk;

public class InneractiveAdManager {
    public static String getVersion() {
        return "stand-in";
    }
}
