// Stand-in for VastTracker of an ad SDK that no registry serves (com.mopub.mobileads): referenced by the traceback integrations.
package com.mopub.mobileads;

public class VastTracker {
}
