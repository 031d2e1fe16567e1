package com.quasadex.bookshelf.ui.screens

// Language items carry no content type.
object LanguageItemsDefaultKey : (String?) -> Void? {
  /**
   * Every language maps to null, so no item gets its own key or content type.
   */
  override fun invoke(it: String?): Void? {
    return null
  }
}
