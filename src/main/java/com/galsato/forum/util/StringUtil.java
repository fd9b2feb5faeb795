package com.galsato.forum.util;

public class StringUtil {

    /** True for null, "" and the text "null" (what ""+null gives). */
    public static boolean isEmpty(String s) {
        // Whitespace-only counts as empty. The "null" test is exact and case-sensitive, so " null
        // " is not empty.
        return s == null || s.trim().length() == 0 || "null".equals(s);
    }
}
