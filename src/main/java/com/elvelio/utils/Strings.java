/*
 * Treats null, empty and whitespace-only text as empty.
 */
package com.elvelio.utils;

public class Strings {
    public static boolean isEmpty(String text){
        if (text == null) return true;
        return text.trim().equals("");
    }
}
