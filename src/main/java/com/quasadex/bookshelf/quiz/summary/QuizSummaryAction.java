/*
 * Two actions tied to a quiz summary: READ_MORE and RETAKE_QUIZ.
 */
package com.quasadex.bookshelf.quiz.summary;

public enum QuizSummaryAction {
    READ_MORE,
    RETAKE_QUIZ;
}
