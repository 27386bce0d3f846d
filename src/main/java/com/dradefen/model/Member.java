/*
 * Parsed from members/me and kept by DradefenAPI after authenticate.
 */
package com.dradefen.model;

/**
 * A signed-in member.
 */
public class Member {
    private Person person;

    /** Null when the server knows no person for the member. */
    public Person getPerson() {
        return person;
    }
}
