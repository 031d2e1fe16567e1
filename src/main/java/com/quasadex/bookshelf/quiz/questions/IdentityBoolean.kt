/*
 * Identity function on Booleans: returns its input exactly as given.
 */
package com.quasadex.bookshelf.quiz.questions

internal object IdentityBoolean : (Boolean) -> Boolean {
    override fun invoke(it: Boolean) = it
}
