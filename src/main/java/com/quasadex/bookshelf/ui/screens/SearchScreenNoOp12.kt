/*
 * Holds a private callback taking no arguments whose body does nothing.
 */
package com.quasadex.bookshelf.ui.screens

private val noOp12: () -> Unit = {}
