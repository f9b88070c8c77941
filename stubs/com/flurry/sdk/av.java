// Stand-in for av of an ad SDK that no registry serves (com.flurry.sdk): referenced by the traceback integrations.
package com.flurry.sdk;

public class av {
}
