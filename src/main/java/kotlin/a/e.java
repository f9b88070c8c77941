package kotlin.a;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import kotlin.d.b.k;

class e extends d {


    @NotNull
    public static final <T> List<T> a(@NotNull T[] $receiver) {

        k.b($receiver, "$this$asList");
        List list = g.a($receiver);
        k.a(list, "ArraysUtilJVM.asList(this)");
        return list;

    }

    /**
     * Sorts in place in natural order; the elements must be mutually Comparable.
     */
    public static final <T> void b(@NotNull T[] $receiver) {
        k.b($receiver, "$this$sort");
        // Arrays of 0 or 1 elements never reach Arrays.sort.
        if ($receiver.length > 1) {
            Arrays.sort($receiver);
        }
    }
}
