/*
 * Maps a list index to the key of the language stored at that index.
 */
package com.quasadex.bookshelf.ui.screens

class LanguageItemKey(
  private val key: (String?) -> String?,
  private val items: List<String?>
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? {
    return key(items[index])
  }
}
