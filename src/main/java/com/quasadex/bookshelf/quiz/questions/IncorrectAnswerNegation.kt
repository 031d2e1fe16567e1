/*
 * Negates a Boolean, so true becomes false and false becomes true.
 */
package com.quasadex.bookshelf.quiz.questions

internal object IncorrectAnswerNegation : (Boolean) -> Boolean {
    override fun invoke(it: Boolean) = it.not()
}
