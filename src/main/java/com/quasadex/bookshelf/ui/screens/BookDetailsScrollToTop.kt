/*
 * Suspend function object that scrolls the held ScrollState back to offset zero; its scope
 * argument goes unused.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.ScrollState
import kotlinx.coroutines.CoroutineScope

internal class BookDetailsScrollToTop(
  private val scrollState: ScrollState
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    scrollState.scrollTo(0)
  }
}
