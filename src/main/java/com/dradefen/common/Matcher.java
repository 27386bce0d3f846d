/*
 * A predicate that ModelList.collect applies to each element.
 */
package com.dradefen.common;

/**
 * Decides whether an item belongs in a collection.
 */
public interface Matcher<T> {
    boolean matches(T anItem);
}
