// Stand-in for ironSource's obfuscated IronSourceLogger (ironSource SDK is not served).
package com.ironsource.mediationsdk.d;

public class c {
    public enum a { API, ADAPTER_API, CALLBACK, ADAPTER_CALLBACK, NETWORK, INTERNAL, NATIVE }
}
