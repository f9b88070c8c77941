// Stand-in for AdResponse of an ad SDK that no registry serves (com.mopub.network): referenced by the traceback integrations.
package com.mopub.network;

public class AdResponse {
}
