// Stand-in for InMobi's obfuscated SDK info holder (InMobi SDK is not served).
package com.inmobi.commons.a;

public class a {
    /** SDK version */
    public static String d() {
        return "stand-in";
    }

    /** SDK flavour */
    public static String e() {
        return "stand-in";
    }
}
