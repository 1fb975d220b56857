package game.sdk.core.util;

/**
 * Report names of the game categories.
 */
public final class CategoryNames {

    private CategoryNames() {
    }

    /**
     * The category as reported; "" for none.
     */
    public static String getName(String category) {
        if (category == null) {
            return "";
        }
        return category.trim();
    }
}
