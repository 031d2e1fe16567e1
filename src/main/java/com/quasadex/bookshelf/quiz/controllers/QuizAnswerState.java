/*
 * Three states a quiz answer can hold: correct, incorrect or unspecified.
 */
package com.quasadex.bookshelf.quiz.controllers;

public enum QuizAnswerState {
    CORRECT,
    INCORRECT,
    UNSPECIFIED
}
