// Stand-in for UnitDisplayType of an ad SDK that no registry serves (com.fyber.inneractive.sdk.config.enums): referenced by the traceback integrations.
package com.fyber.inneractive.sdk.config.enums;

public class UnitDisplayType {
}
