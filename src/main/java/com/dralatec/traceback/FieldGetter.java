/*
 * Lets a search take its field list from a caller-chosen source instead of a fixed one.
 */
package com.dralatec.traceback;

import java.lang.reflect.Field;

/** Gives the fields of an object that a field search looks through. */
public interface FieldGetter {
    Field[] get(Object object);
}
