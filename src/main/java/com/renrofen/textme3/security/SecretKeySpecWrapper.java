/*
 * Subclasses SecretKeySpec without adding state, passing the key bytes and algorithm name straight
 * to its constructor.
 */
package com.renrofen.textme3.security;

import javax.crypto.spec.SecretKeySpec;

/** The secret key the API client decrypts its pinned data with. */
public class SecretKeySpecWrapper extends SecretKeySpec {

    public SecretKeySpecWrapper(byte[] key, String algorithm) {
        super(key, algorithm);
    }
}
