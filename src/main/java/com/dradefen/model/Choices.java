package com.dradefen.model;

/**
 * The choices of a question.
 */
public class Choices extends ModelList<Choice> {
}
