package com.dralatec.traceback;

import java.lang.reflect.Field;

/** Gives the fields of an object that a field search looks through. */
public abstract class FieldGetter {
    public abstract Field[] get(Object object);
}
