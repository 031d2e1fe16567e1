/*
 * Ignores its String argument and always returns the integer zero.
 */
package com.quasadex.bookshelf.ui.screens

private val zero3: (String) -> Int = { 0 }
