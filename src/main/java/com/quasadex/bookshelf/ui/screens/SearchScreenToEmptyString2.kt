/*
 * Ignores its String argument and always returns an empty string.
 */
package com.quasadex.bookshelf.ui.screens

private val emptyString2: (String) -> String = { "" }
