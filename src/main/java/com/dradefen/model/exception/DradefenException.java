/*
 * Unchecked exception for API and data failures; the two-argument form keeps the underlying cause,
 * such as an IOException.
 */
package com.dradefen.model.exception;

/**
 * Any failure of the Dradefen API or its data (unchecked).
 */
public class DradefenException extends RuntimeException {

    public DradefenException(String aMessage) {
        super(aMessage);
    }

    public DradefenException(String aMessage, Throwable aCause) {
        super(aMessage, aCause);
    }
}
