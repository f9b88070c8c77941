// Stand-in for ae of an ad SDK that no registry serves (com.flurry.sdk.ads): referenced by the traceback integrations.
package com.flurry.sdk.ads;

public class ae {
}
