// Stand-in for TBNativeAdViewHelper of an ad SDK that no registry serves (com.mopub.nativeads): referenced by the traceback integrations.
package com.mopub.nativeads;

public class TBNativeAdViewHelper {
}
