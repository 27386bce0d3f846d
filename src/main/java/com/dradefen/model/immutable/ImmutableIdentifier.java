/*
 * Wraps one string as an identifier. Jackson builds it from a JSON string through the constructor
 * and writes it back as that bare string, and equality and hashing both follow the string.
 */
package com.dradefen.model.immutable;

import com.dradefen.model.Identifier;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonValue;

/**
 * An identifier held in its serialized form; equal to identifiers of the same class and form.
 */
public class ImmutableIdentifier implements Identifier {
    private final String value;

    @JsonCreator
    protected ImmutableIdentifier(String aValue) {
        value = aValue;
    }

    public static ImmutableIdentifier create(String aSerializedForm) {
        return new ImmutableIdentifier(aSerializedForm);
    }

    @JsonValue
    @Override
    public String toSerializedForm() {
        return value;
    }

    @Override
    public boolean equals(Object anOther) {
        // Comparing getClass instead of using instanceof keeps subclasses apart: a plain
        // identifier and a content-addressable identifier holding the same string are unequal,
        // even though their hash codes match.
        return anOther != null && anOther.getClass() == getClass()
                    && value.equals(((ImmutableIdentifier) anOther).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
