// Stand-in for Smaato's obfuscated SDK-version holder (Smaato SDK is not served).
package com.smaato.soma.a.a;

public class b {
    public static final String SDK_VERSION = "stand-in";
}
