// Stand-in for b_2 (Smaato SDK, obfuscated received-banner data, not served): referenced by the traceback integrations.
package com.smaato.soma.internal;

public class b_2 {
    private String clickUrl;

    public String f() {
        return clickUrl;
    }
}
