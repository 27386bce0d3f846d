/*
 * Gives the chosen Choice for one question; Survey.interpret sums these choices' scores.
 */
package com.dradefen.model;

/**
 * The choice made for one question.
 */
public interface Answer {
    Choice getChoice();
}
