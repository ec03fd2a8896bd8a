package com.dalbelio.Utils;

public class Utils {

    /**
     * Treats null, empty and the literal text "null" as missing, as AdBase.valid does.
     */
    public static boolean valid(String s) {
        // compareTo gives 0 only on an exact match, so "NULL" or " null" still count as valid.
        return s != null && !s.isEmpty() && s.compareTo("null") != 0;
    }
}
