/*
 * Maps any String input, whatever its content, to the integer zero.
 */
package com.quasadex.bookshelf.ui.screens

private val zero15: (String) -> Int = { 0 }
