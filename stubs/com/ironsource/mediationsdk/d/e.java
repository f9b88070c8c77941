// Stand-in for ironSource's obfuscated LogListener (ironSource SDK is not served).
package com.ironsource.mediationsdk.d;

public interface e {
    void b(c.a tag, String message, int logLevel);
}
