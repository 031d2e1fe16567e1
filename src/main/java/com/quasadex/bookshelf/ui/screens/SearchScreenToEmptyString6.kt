/*
 * Ignores its String argument and always returns an empty string.
 */
package com.quasadex.bookshelf.ui.screens

private val emptyString6: (String) -> String = { "" }
