/*
 * Maps any String input, whatever its content, to an empty string.
 */
package com.quasadex.bookshelf.ui.screens

private val emptyString5: (String) -> String = { "" }
