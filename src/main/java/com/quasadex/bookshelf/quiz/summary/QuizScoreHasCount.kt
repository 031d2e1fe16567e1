/*
 * Tests whether a QuizScore carries a count, returning false when count is null.
 */
package com.quasadex.bookshelf.quiz.summary

object QuizScoreHasCount : (QuizScore) -> Boolean {
    override fun invoke(it: QuizScore): Boolean {
        return it.count() != null;
    }
}
