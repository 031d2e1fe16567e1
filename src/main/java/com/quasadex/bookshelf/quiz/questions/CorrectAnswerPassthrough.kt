/*
 * Returns its Boolean input unchanged, usable wherever a Boolean mapping function is expected.
 */
package com.quasadex.bookshelf.quiz.questions

internal object CorrectAnswerPassthrough : (Boolean) -> Boolean {
    override fun invoke(it: Boolean) = it
}
