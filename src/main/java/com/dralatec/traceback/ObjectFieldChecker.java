package com.dralatec.traceback;

/** Decides whether a found field is the one searched for. */
public abstract class ObjectFieldChecker {
    public abstract boolean check(ObjectField field);
}
