/*
 * Float fraction of first over second, e.g. (3, 4) gives 0.75; a zero second gives Infinity or
 * NaN.
 */
package com.quasadex.bookshelf.quiz.questions

internal object ProgressRatio : (Pair<Int, Int>) -> Float {
    override fun invoke(pair: Pair<Int, Int>) = pair.first.toFloat() / pair.second
}
