// Stand-in for TBNativeAdViewHelper (the traceback library's helper in the MoPub native package, not served): referenced by the traceback integrations.
package com.mopub.nativeads;

public class TBNativeAdViewHelper {
    /** The native ad class whose views are tracked. */
    public static Class ॱ() {
        return NativeAd.class;
    }
}
