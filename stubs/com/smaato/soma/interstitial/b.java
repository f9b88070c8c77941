// Stand-in for Smaato's obfuscated interstitial ad listener (Smaato SDK is not served).
package com.smaato.soma.interstitial;

public interface b {
}
