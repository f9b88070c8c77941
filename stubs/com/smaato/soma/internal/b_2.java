// Stand-in for b_2 of an ad SDK that no registry serves (com.smaato.soma.internal): referenced by the traceback integrations.
package com.smaato.soma.internal;

public class b_2 {
}
