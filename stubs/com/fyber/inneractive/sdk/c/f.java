// Stand-in for Inneractive's obfuscated ad content (Fyber Marketplace SDK is not served).
package com.fyber.inneractive.sdk.c;

public class f {
}
