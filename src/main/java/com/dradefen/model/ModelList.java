/*
 * An ArrayList whose collect returns, in order, the elements a matcher accepts as a new list. This
 * list is unchanged, and no match gives an empty list.
 */
package com.dradefen.model;

import com.dradefen.common.Matcher;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of model objects that can collect the ones a matcher accepts.
 */
public class ModelList<T> extends ArrayList<T> {

    public List<T> collect(Matcher<T> aMatcher) {
        List<T> _result = new ArrayList<T>();
        for (T _item : this) {
            if (aMatcher.matches(_item)) {
                _result.add(_item);
            }
        }
        return _result;
    }
}
