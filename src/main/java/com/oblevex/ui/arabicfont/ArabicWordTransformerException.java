/*
 * Checked exception carrying only a message; transform() throws it for null input.
 */
package com.oblevex.ui.arabicfont;

/**
 * Thrown when a text cannot be reshaped.
 */
public class ArabicWordTransformerException extends Exception {

    public ArabicWordTransformerException(String aMessage) {
        super(aMessage);
    }
}
