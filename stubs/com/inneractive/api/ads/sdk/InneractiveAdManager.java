// Stand-in for InneractiveAdManager of an ad SDK that no registry serves (com.inneractive.api.ads.sdk): referenced by the traceback integrations.
package com.inneractive.api.ads.sdk;

public class InneractiveAdManager {
}
