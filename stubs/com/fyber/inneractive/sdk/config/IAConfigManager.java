// Stand-in for IAConfigManager of an ad SDK that no registry serves (com.fyber.inneractive.sdk.config): referenced by the traceback integrations.
package com.fyber.inneractive.sdk.config;

public class IAConfigManager {
}
