/*
 * Wraps a SheetState as a suspend function that hides the sheet when it is launched; the coroutine
 * scope it receives goes unused.
 */
package com.quasadex.bookshelf.ui.components.dictionary

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterial3Api::class)
internal class HideSheetEffect(
  private val sheetState: SheetState
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    sheetState.hide()
  }
}
