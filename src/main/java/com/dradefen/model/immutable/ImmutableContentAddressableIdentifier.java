/*
 * A subclass of ImmutableIdentifier that adds no state, so it serializes as the same bare string.
 * Because equals checks the exact class, it never equals a plain ImmutableIdentifier with the same
 * form.
 */
package com.dradefen.model.immutable;

import com.dradefen.model.ContentAddressableIdentifier;

import org.codehaus.jackson.annotate.JsonCreator;

/**
 * A content-addressable identifier held in its serialized form.
 */
public class ImmutableContentAddressableIdentifier extends ImmutableIdentifier implements ContentAddressableIdentifier {

    @JsonCreator
    protected ImmutableContentAddressableIdentifier(String aValue) {
        super(aValue);
    }

    public static ImmutableContentAddressableIdentifier create(String aSerializedForm) {
        return new ImmutableContentAddressableIdentifier(aSerializedForm);
    }
}
