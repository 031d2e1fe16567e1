/*
 * Maps a list index to the content type of the language at that index.
 */
package com.quasadex.bookshelf.ui.screens

class LanguageContentType(
  private val contentType: (String?) -> Any?,
  private val items: List<String?>
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? {
    return contentType(items[index])
  }
}
