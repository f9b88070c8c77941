// Stand-in for EvriRiaVirtualCurrency of an ad SDK that no registry serves (com.evriria.sdk): referenced by the traceback integrations.
package com.evriria.sdk;

public class EvriRiaVirtualCurrency {
}
