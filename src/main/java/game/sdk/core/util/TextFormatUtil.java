/*
 * Trims a string at its end only, dropping characters until one is neither whitespace nor in the
 * given set.
 */
package game.sdk.core.util;

public final class TextFormatUtil {

    private TextFormatUtil() {
    }

    /**
     * Removes trailing whitespace and any trailing characters from chars, e.g. clearTail("a/ ",
     * {'/'}) gives "a". Null stays null.
     */
    public static String clearTail(String text, char[] chars) {
        if (text == null) {
            return null;
        }
        int end = text.length();
        // With chars null only whitespace goes: "x// " loses the space, then '/' stops it, giving
        // "x//".
        while (end > 0) {
            char c = text.charAt(end - 1);
            boolean strip = Character.isWhitespace(c);
            if (!strip && chars != null) {
                for (char t : chars) {
                    if (t == c) {
                        strip = true;
                        break;
                    }
                }
            }
            if (!strip) {
                break;
            }
            end--;
        }
        // When every character is stripped, end reaches 0 and the result is "".
        return text.substring(0, end);
    }
}
