package kotlin.a;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import kotlin.d.b.k;

class j extends i {

    @NotNull
    public static final <T> List<T> a() {

        return (List) t.a;

    }

    @NotNull
    public static final <T> List<T> a(@NotNull T... elements) {

        k.b(elements, "elements");
        return elements.length > 0 ? b.a(elements) : h.a();

    }

    /**
     * Always returns a new mutable ArrayList, which is empty when no elements are given.
     */
    @NotNull
    public static final <T> ArrayList<T> b(@NotNull T... elements) {

        k.b(elements, "elements");
        return elements.length == 0 ? new ArrayList() : new ArrayList(new a_2(elements , true));

    }

    /**
     * Index of the last element: size - 1, so -1 for an empty list.
     */
    public static final <T> int a(@NotNull List<? extends T> list) {

        k.b(list, "$this$lastIndex");
        return list.size() - 1;

    }

    /**
     * Lists of 0 or 1 elements are replaced through h.a. Larger ones are returned as the same
     * instance, not copied.
     */
    @NotNull
    public static final <T> List<T> b(@NotNull List<? extends T> list) {

        k.b(list, "$this$optimizeReadOnlyList");
        switch (list.size()) {
            case 0:
                return h.a();
            case 1:
                return h.a(list.get(0));
            default:
                return (List<T>) list;
        }

    }
}
