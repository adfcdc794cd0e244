/*
 * Null-safe emptiness checks for strings and collections; a string or collection counts as empty
 * when it is null or has no elements.
 */
package zero.com.lib.tools;

import java.util.Collection;

/**
 * Emptiness checks that accept null.
 */
public class Tools {

    public static boolean isEmpty(String s) {
        // Negation of isNotEmpty, so both null and "" give true.
        return !isNotEmpty(s);
    }

    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }

    public static boolean isNotEmpty(Collection<?> c) {
        return c != null && c.size() > 0;
    }
}
