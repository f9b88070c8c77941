package kotlin.a;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import kotlin.d.b.k;

class i {

    /**
     * Returns an immutable one-element list; a null element is allowed.
     */
    @NotNull
    public static final <T> List<T> a(T element) {

        List list = Collections.singletonList(element);
        k.a(list, "java.util.Collections.singletonList(element)");
        return list;

    }

    /**
     * Outside the else branch, returns a new array of runtime type Object[]. A String[] of 3
     * becomes an Object[] of 3, so storing any value in it won't throw ArrayStoreException.
     */
    @NotNull
    public static final <T> Object[] a(@NotNull T[] $receiver, boolean isVarargs) {
        k.b($receiver, "$this$copyToArrayOfAny");
        if (!isVarargs || !k.a($receiver.getClass(), Object[].class))
        {
            Object[] copyOf = Arrays.copyOf($receiver , $receiver.length , Object[].class);
            k.a(copyOf, "java.util.Arrays.copyOf(\u2026 Array<Any?>::class.java)");
            return copyOf;
        }
        else {
            return $receiver;
        }
    }
}
