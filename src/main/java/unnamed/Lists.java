/*
 * Static helpers that return read-only lists.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Lists {
    @Deprecated
    public static <T> List<T> emptyList() {
        return Collections.emptyList();
    }

    @Deprecated
    public static <T> List<T> singletonList(T element) {
        return Collections.singletonList(element);
    }

    @Deprecated
    public static <T> List<T> listOf(T... elements) {
        List<T> result;
        // Chooses by count: 0 gives the shared empty list, 1 gives a singleton, and more give an
        // unmodifiable view over the array through Arrays.asList, so later writes to the caller's
        // array show through.
        switch (elements.length) {
            case 0:
                result = emptyList();
                break;
            case 1:
                result = singletonList(elements[0]);
                break;
            default:
                result = Collections.unmodifiableList(Arrays.asList(elements));
                break;
        }
        return result;
    }
}
