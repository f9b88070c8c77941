// Stand-in for TBMraidBridge (the traceback library's helper in the MoPub MRAID package, not served): referenced by the traceback integrations.
package com.mopub.mraid;

public class TBMraidBridge {
    /** Whether the bridge's web view was clicked. */
    public static boolean ˎ(MraidBridge bridge) {
        return bridge != null && bridge.isClicked();
    }
}
