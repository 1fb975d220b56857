package app.common;

import java.util.Collection;

/**
 * Null-safe collection checks.
 */
public final class CollectionUtil {
    private CollectionUtil() {
    }

    /**
     * True for a null collection or one without elements.
     */
    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
