/*
 * A MessageDigest whose engine keeps no state: every update is ignored, and every digest comes
 * back as an empty array. The public overrides only call the inherited MessageDigest versions, so
 * those still handle state and reset after each digest.
 */
package com.renrofen.textme3.security;

import java.nio.ByteBuffer;
import java.security.DigestException;
import java.security.MessageDigest;

/**
 * {@link MessageDigest} subclass whose engine methods do nothing.
 * 
 * @see java.security.MessageDigest
 */
public class DigestStub extends MessageDigest {

    protected DigestStub() {
        super(null);
    }

    @Override
    protected void engineUpdate(byte[] input, int offset, int len) {
    }

    @Override
    protected void engineUpdate(byte input) {
    }

    @Override
    protected byte[] engineDigest() {
        // Because this result is empty, digest() and digest(input) both return a zero-length array
        // whatever was fed in.
        return new byte[0];
    }

    @Override
    protected int engineDigest(byte[] buf, int offset, int len) throws DigestException {
        // The inherited version copies engineDigest's empty result into buf and returns 0.
        return super.engineDigest(buf, offset, len);
    }

    @Override
    protected void engineReset() {

    }

    @Override
    public void update(byte input) {
        super.update(input);
    }

    @Override
    public void update(byte[] input, int offset, int len) {
        super.update(input, offset, len);
    }

    @Override
    public void update(byte[] input) {
        super.update(input);
    }

    @Override
    public byte[] digest() {
        return super.digest();
    }

    @Override
    public int digest(byte[] buf, int offset, int len) throws DigestException {
        return super.digest(buf, offset, len);
    }

    @Override
    public byte[] digest(byte[] input) {
        return super.digest(input);
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The class is not Cloneable, so MessageDigest's clone throws CloneNotSupportedException.
        return super.clone();
    }

    @Override
    protected int engineGetDigestLength() {
        return super.engineGetDigestLength();
    }

    @Override
    protected void engineUpdate(ByteBuffer input) {
        // The inherited version passes the buffer's remaining bytes to the empty engineUpdate, so
        // they are ignored.
        super.engineUpdate(input);
    }
}
