/*
 * Static helpers that accept null: equals treats two nulls as equal, isEmpty counts null as empty,
 * and toTitleCase returns null for null.
 */
package com.motorola.blur.util;

/**
 * Null-safe string helpers.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * Upper-cases the first letter of each word, leaving the rest as it is.
     */
    public static String toTitleCase(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        boolean wordStart = true;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            sb.append(wordStart ? Character.toTitleCase(c) : c);
            // A letter starts a word after any non-letter, so "o'neil-x 3d" becomes "O'Neil-X 3D".
            // Existing capitals are kept.
            wordStart = !Character.isLetter(c);
        }
        return sb.toString();
    }
}
