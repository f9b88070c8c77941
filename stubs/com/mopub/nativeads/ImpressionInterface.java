// Stand-in for ImpressionInterface of an ad SDK that no registry serves (com.mopub.nativeads): referenced by the traceback integrations.
package com.mopub.nativeads;

public interface ImpressionInterface {
}
