/*
 * Identifies model objects by a serialized string; Jackson builds ImmutableIdentifier for fields
 * of this interface type.
 */
package com.dradefen.model;

import com.dradefen.model.immutable.ImmutableIdentifier;

import org.codehaus.jackson.map.annotate.JsonDeserialize;

/**
 * Identifies a model object; equal when the serialized forms are equal.
 */
@JsonDeserialize(as = ImmutableIdentifier.class)
public interface Identifier {
    String toSerializedForm();
}
