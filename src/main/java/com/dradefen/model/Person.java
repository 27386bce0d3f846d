/*
 * Holds the member's first name as the server sends it.
 */
package com.dradefen.model;

/**
 * The person behind a member.
 */
public class Person {
    private String firstname;

    public String getFirstname() {
        return firstname;
    }
}
