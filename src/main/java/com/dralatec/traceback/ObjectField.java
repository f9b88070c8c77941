/*
 * Typed access to a value together with the reflective Field it belongs to.
 */
package com.dralatec.traceback;

import java.lang.reflect.Field;

/** A field of an object together with its value. */
public interface ObjectField<T> {
    T getValue();

    void setValue(T value);

    Field getField();
}
