// Stand-in for ImpressionInterface (MoPub SDK, not served): referenced by the traceback integrations.
package com.mopub.nativeads;

public interface ImpressionInterface {
    int getImpressionMinTimeViewed();
}
