/*
 * Holds a private no-argument callback that returns immediately without effect.
 */
package com.quasadex.bookshelf.ui.screens

private val noOp16: () -> Unit = {}
