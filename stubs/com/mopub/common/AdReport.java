// Stand-in for AdReport of an ad SDK that no registry serves (com.mopub.common): referenced by the traceback integrations.
package com.mopub.common;

public class AdReport {
}
