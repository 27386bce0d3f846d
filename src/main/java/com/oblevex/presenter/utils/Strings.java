/*
 * Static helpers only, and the private constructor blocks instances. Both overloads return true
 * for null, so callers need no separate null check.
 */
package com.oblevex.presenter.utils;

import java.util.Collection;

/**
 * Emptiness checks that treat null as empty.
 */
public final class Strings {

    private Strings() {
    }

    public static boolean isEmpty(String aString) {
        return aString == null || aString.isEmpty();
    }

    public static boolean isEmpty(Collection<?> aCollection) {
        return aCollection == null || aCollection.isEmpty();
    }
}
