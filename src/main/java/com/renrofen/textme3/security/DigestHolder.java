/*
 * Mutable holder for one MessageDigest; it is null until setDigest is called, and it can be
 * replaced to switch algorithms.
 */
package com.renrofen.textme3.security;

import java.security.MessageDigest;

public class DigestHolder {

    MessageDigest digest;

    public MessageDigest getDigest() {
        return digest;
    }

    public void setDigest(MessageDigest digest) {
        this.digest = digest;
    }
}
