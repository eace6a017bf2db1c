package com.norvivel.app.util;

/**
 * String helpers.
 */
public class StringUtil {

    /**
     * True for a non-null string with at least one character. Whitespace is not trimmed, so " "
     * counts as not empty.
     */
    public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }
}
