// Stand-in for MraidController of an ad SDK that no registry serves (com.mopub.mraid): referenced by the traceback integrations.
package com.mopub.mraid;

public interface MraidController {
}
