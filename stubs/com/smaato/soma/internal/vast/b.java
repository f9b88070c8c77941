// Stand-in for b (Smaato SDK, obfuscated VAST ad model, not served): referenced by the traceback integrations.
package com.smaato.soma.internal.vast;

public class b {
    private String clickThroughUrl;

    public String f() {
        return clickThroughUrl;
    }
}
