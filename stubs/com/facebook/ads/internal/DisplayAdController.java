// Stand-in for DisplayAdController of an ad SDK that no registry serves (com.facebook.ads.internal): referenced by the traceback integrations.
package com.facebook.ads.internal;

public interface DisplayAdController {
}
