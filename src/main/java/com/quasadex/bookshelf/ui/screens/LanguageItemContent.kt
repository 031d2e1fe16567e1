/*
 * Draws one language row of a lazy list. The code at the given index is turned into a label and
 * icon by the supplied lookups. The row is marked selected and recoloured when that code equals
 * selectedLanguage. Tapping the row passes the code to onSelecteLanguage.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.quasadex.bookshelf.ui.components.ListItemContent
import theme.AppTheme

class LanguageItemContent(
  private val items: List<String>,
  private val stringForLanguageCode: (String) -> String,
  private val iconResForLanguageCode: (String) -> Int,
  private val selectedLanguage: String?,
  private val onSelecteLanguage: (String) -> Unit
) {
  /**
   * The LazyItemScope argument is unused, and index must lie within items.
   */
  @Composable
  operator fun invoke(
    scope: LazyItemScope,
    index: Int
  ) {
    val item = items[index]
    val text = stringForLanguageCode(item)
    val drawable = iconResForLanguageCode(item)
    val isSelected = selectedLanguage == item
    val textColor =
      if (selectedLanguage == item) {
        AppTheme.colors.selectedText
      } else {
        AppTheme.colors.text
      }

    val modifier = Modifier.fillMaxWidth()
    // Keyed on the callback and the code, one action instance is reused across recompositions
    // until either of them changes.
    val onClick = remember(onSelecteLanguage, item) {
      LanguageSelectAction(onSelecteLanguage, item)
    }

    ListItemContent(
      text = text,
      isFullWidth = true,
      isLarge = false,
      isSelected = isSelected,
      modifier = modifier,
      textColor = textColor,
      iconRes = drawable,
      onClick = onClick
    )
  }
}
