package com.dradefen.model;

/**
 * The answers given to a survey, in order.
 */
public interface Answers extends Iterable<Answer> {
}
