/*
 * Lets a holder expose a Member, which implementations may return as null.
 */
package com.dradefen.model;

/**
 * Knows the member, if any.
 */
public interface HasMember {
    Member getMember();
}
