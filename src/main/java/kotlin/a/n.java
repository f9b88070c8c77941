package kotlin.a;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import kotlin.d.b.k;

class n extends m {

    /**
     * Sorts in place; lists of 0 or 1 elements are left untouched and never reach
     * Collections.sort.
     */
    public static final <T> void a(@NotNull List<T> list, @NotNull Comparator<? super T> comparator) {

        k.b(list, "$this$sortWith");
        k.b(comparator, "comparator");
        if (list.size() > 1) {
        Collections.sort(list, comparator);
    }

    }
}
