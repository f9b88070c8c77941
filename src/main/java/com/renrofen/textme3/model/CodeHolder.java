package com.renrofen.textme3.model;

/**
 * Wraps one immutable int code, fixed at construction and read through getCode.
 */
public class CodeHolder {

    private final int code;

    public CodeHolder(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
