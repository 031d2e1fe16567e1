/*
 * Declares a private no-argument lambda that does nothing and returns Unit.
 */
package com.quasadex.bookshelf.ui.components

private val greenButtonLambda: Function0<Unit> = {
}
