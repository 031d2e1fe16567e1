/*
 * Maps any String input, whatever its content, to an empty string.
 */
package com.quasadex.bookshelf.ui.screens

private val emptyString9: (String) -> String = { "" }
