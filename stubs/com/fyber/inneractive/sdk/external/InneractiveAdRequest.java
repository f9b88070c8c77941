// Stand-in for InneractiveAdRequest of an ad SDK that no registry serves (com.fyber.inneractive.sdk.external): referenced by the traceback integrations.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdRequest {
}
