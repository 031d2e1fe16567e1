/*
 * String helpers for title-casing words and mapping empty strings to null.
 */
package com.quasadex.bookshelf.utils.extensions

/**
 * Splitting on single spaces keeps runs of spaces intact, so "a  b" becomes "A  B".
 */
fun String.capsFirstEachWord() =
    split(" ").joinToString(" ") {
        it.replaceFirstChar { char -> char.titlecase() }
    }

/**
 * Only "" maps to null; a blank " " is returned unchanged.
 */
fun String.nullIfEmpty() = if (isEmpty()) null else this
