// Stand-in for MraidBridge of an ad SDK that no registry serves (com.mopub.mraid): referenced by the traceback integrations.
package com.mopub.mraid;

public class MraidBridge {
}
