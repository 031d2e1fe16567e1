/*
 * Callable object that passes its fixed language code to onSelect when invoked.
 */
package com.quasadex.bookshelf.ui.screens

internal class LanguageSelectAction(
  private val onSelect: (String) -> Unit,
  private val language: String
) : () -> Unit {
  override fun invoke() {
    onSelect(language)
  }
}
