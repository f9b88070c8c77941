// Stand-in for UnitDisplayType (Inneractive (Fyber Marketplace) SDK, not served): referenced by the traceback integrations.
package com.fyber.inneractive.sdk.config.enums;

public enum UnitDisplayType {
    INTERSTITIAL, REWARDED, BANNER, MRECT, NATIVE
}
