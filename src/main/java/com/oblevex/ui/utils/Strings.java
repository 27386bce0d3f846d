/*
 * Treats null the same as empty for strings and collections, so callers need no separate null
 * check; a string of spaces is not empty.
 */
package com.oblevex.ui.utils;

import java.util.Collection;

/**
 * Null-safe emptiness checks.
 */
public final class Strings {

    private Strings() {
    }

    public static boolean isEmpty(String aString) {
        return aString == null || aString.length() == 0;
    }

    public static boolean isEmpty(Collection<?> aCollection) {
        return aCollection == null || aCollection.isEmpty();
    }
}
