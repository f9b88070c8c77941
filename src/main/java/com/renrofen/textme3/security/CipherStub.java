package com.renrofen.textme3.security;

import javax.crypto.Cipher;

/**
 * Empty {@link Cipher} subclass.
 * 
 * @see javax.crypto.Cipher
 */
public class CipherStub extends Cipher {
    /**
     * Built with no CipherSpi, provider or transformation.
     */
    protected CipherStub() {
        super(null, null, null);
    }
}
