// Stand-in for AdContainer of an ad SDK that no registry serves (com.inmobi.ads): referenced by the traceback integrations.
package com.inmobi.ads;

public class AdContainer {
}
