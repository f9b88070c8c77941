// Stand-in for VastVideoConfig of an ad SDK that no registry serves (com.mopub.mobileads): referenced by the traceback integrations.
package com.mopub.mobileads;

public class VastVideoConfig {
}
