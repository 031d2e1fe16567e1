/*
 * A shared String callback that ignores its argument and does nothing.
 */
package com.quasadex.bookshelf.ui.screens

val SearchResultsIgnoreStringLambda = { _: String -> }
