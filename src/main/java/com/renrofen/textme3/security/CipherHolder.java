/*
 * Mutable holder for one Cipher; the field stays null until setCipher is called.
 */
package com.renrofen.textme3.security;

import javax.crypto.Cipher;

public class CipherHolder {

    Cipher cipher;

    public Cipher getCipher() {
        return cipher;
    }

    public void setCipher(Cipher cipher) {
        this.cipher = cipher;
    }
}
