/*
 * Implements a function object that takes two strings, ignores both, and returns Unit.
 */
package com.quasadex.bookshelf.ui.screens

object ResetPassScreenNoOpLambda : (String, String) -> Unit {
    override fun invoke(p1: String, p2: String) {
    }
}
