/*
 * Names content by a serialized address. Jackson builds ImmutableContentAddressableIdentifier
 * wherever JSON fills this interface type.
 */
package com.dradefen.model;

import com.dradefen.model.immutable.ImmutableContentAddressableIdentifier;

import org.codehaus.jackson.map.annotate.JsonDeserialize;

/**
 * Identifies content (a dradefen or an image) by its address on the server.
 */
@JsonDeserialize(as = ImmutableContentAddressableIdentifier.class)
public interface ContentAddressableIdentifier {
    String toSerializedForm();
}
