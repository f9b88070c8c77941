// Stand-in for Placement of an ad SDK that no registry serves (com.evriria.sdk.model): referenced by the traceback integrations.
package com.evriria.sdk.model;

public class Placement {
}
