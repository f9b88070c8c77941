/*
 * check returns true to accept the candidate field and false to reject it.
 */
package com.dralatec.traceback;

/** Decides whether a found field is the one searched for. */
public interface ObjectFieldChecker {
    boolean check(ObjectField field);
}
