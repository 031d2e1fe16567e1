/*
 * Picks the raw sound resource for an answer: the correct sound when true, otherwise the incorrect
 * one.
 */
package com.quasadex.bookshelf.quiz.questions

import com.WisdomEdition.Quasadex.Bookshelf.R

internal object AnswerSoundEffect : (Boolean) -> Int {
    override fun invoke(correct: Boolean) = if (correct) R.raw.quiz_correct_sfx else R.raw.quiz_incorrect_sfx
}
