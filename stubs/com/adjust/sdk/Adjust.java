// Stand-in for Adjust of an ad SDK that no registry serves (com.adjust.sdk): referenced by the traceback integrations.
package com.adjust.sdk;

public class Adjust {
}
