package kotlin.a;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

import kotlin.d.b.k;

class o extends n {

    /**
     * Returns true only if the collection changed, as Collection.addAll reports.
     */
    public static final <T> boolean a(@NotNull Collection<? super T> $receiver, @NotNull T[] elements) {
        k.b($receiver, "$this$addAll");
        k.b(elements, "elements");
        return $receiver.addAll(b.a(elements));
    }
}
