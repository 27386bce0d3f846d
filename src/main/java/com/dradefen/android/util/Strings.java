/*
 * Treats both null and zero-length strings as empty; a whitespace-only string is not empty.
 */
package com.dradefen.android.util;

/**
 * String helpers.
 */
public final class Strings {

    private Strings() {
    }

    public static boolean isEmpty(String aString) {
        return aString == null || aString.length() == 0;
    }
}
