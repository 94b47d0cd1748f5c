// Stand-in for the Kotlin runtime's collection helpers, under their shrunk name.
package kotlin.a;

import java.util.Arrays;
import java.util.List;

public final class g {
    /** The array as a fixed-size List. */
    public static <T> List<T> a(T[] elements) {
        return Arrays.asList(elements);
    }
}
