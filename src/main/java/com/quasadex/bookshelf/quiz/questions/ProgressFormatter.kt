/*
 * Formats a progress pair as first slash second, e.g. (3, 10) gives "3/10".
 */
package com.quasadex.bookshelf.quiz.questions

internal object ProgressFormatter : (Pair<Int, Int>) -> String {
    override fun invoke(pair: Pair<Int, Int>) = "${pair.first}/${pair.second}"
}
