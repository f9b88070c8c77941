// Stand-in for Smaato's obfuscated full-screen banner listener (Smaato SDK is not served).
package com.smaato.soma;

public interface g {
    void a();

    void b();

    void c();
}
