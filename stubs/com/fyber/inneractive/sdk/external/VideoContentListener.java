// Stand-in for VideoContentListener of an ad SDK that no registry serves (com.fyber.inneractive.sdk.external): referenced by the traceback integrations.
package com.fyber.inneractive.sdk.external;

public interface VideoContentListener {
}
