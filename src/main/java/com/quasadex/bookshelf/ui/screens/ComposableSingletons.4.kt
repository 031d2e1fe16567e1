/*
 * Holds fixed composable bodies for the search results screen: a loading, an error and a retry
 * message, each scoped to a Column; a plain "no results" message; and a full SearchResultsScreen
 * call filled with four sample books. Each message is one Text limited to a single line. The last
 * body builds its UiState inline, so the screen can be rendered without a view model or any loaded
 * data.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.quasadex.bookshelf.ui.theme.AppTheme
import com.quasadex.shared.SearchResultsState
import com.quasadex.shared.viewmodels.SearchResultsViewModel
import models.BookSearchItem
import models.BookTag

/**
 * Singleton holding the lambdas as mutable fields, so each body is created once and the same
 * instance is reused wherever it is referenced.
 */
internal object `ComposableSingletons$SearchResultsScreenKt` {
  /**
   * The ColumnScope receiver means this can only run inside a Column content slot; with maxLines =
   * 1, a message wider than the slot is cut to one line.
   */
  var `lambda-1`: @Composable ColumnScope.() -> Unit = {
    Text(text = "Loading", maxLines = 1)
  }

  var `lambda-2`: @Composable ColumnScope.() -> Unit = {
    Text(text = "Search results unavailable right now.", maxLines = 1)
  }

  var `lambda-3`: @Composable ColumnScope.() -> Unit = {
    Text(text = "Tap to retry.", maxLines = 1)
  }

  /**
   * Has no receiver, so unlike the three messages above it fits any slot typed as a plain
   * composable with no arguments.
   */
  var `lambda-4`: @Composable () -> Unit = {
    Text(text = "No results found.", maxLines = 1)
  }

  /**
   * Sample data: item 1 has four tags (order 0, 10, 20, 40) and is locally available, item 2 has
   * three tags and is not, and items 3 and 4 have two and one tags and leave the availability,
   * download and favorite flags to the BookSearchItem defaults. Both loading flags are false and
   * the sort and format callbacks do nothing, so only the list itself is shown.
   */
  var `lambda-5`: @Composable () -> Unit = {
    SearchResultsScreen(
        isInitialLoad = false,
        isRefreshing = false,
        uiState = SearchResultsViewModel.UiState(
            items = listOf(
                BookSearchItem("1", "Title 1", listOf(BookTag(key = "", value = "0", color = "#C20F3A", bgColor = "#FFFFFF", order = 0), BookTag(key = "", value = "1", color = "#FF6B00", bgColor = "#FCC128", order = 10), BookTag(key = "", value = "2", color = "#00875C", bgColor = "#EBF5F2", order = 20), BookTag(key = "", value = "3", color = "#C6E0FF", bgColor = "#0064AC", order = 40)), "", isLocallyAvailable = true, isDownloading = false, isFavorite = false),
                BookSearchItem("2", "Title 2", listOf(BookTag(key = "", value = "0", color = "#C20F3A", bgColor = "#FFFFFF", order = 0), BookTag(key = "", value = "1", color = "#FF6B00", bgColor = "#FCC128", order = 10), BookTag(key = "", value = "2", color = "#00875C", bgColor = "#EBF5F2", order = 20)), "", isLocallyAvailable = false, isDownloading = false, isFavorite = false),
                BookSearchItem("3", "Title 3", listOf(BookTag(key = "", value = "0", color = "#C20F3A", bgColor = "#FFFFFF", order = 0), BookTag(key = "", value = "1", color = "#FF6B00", bgColor = "#FCC128", order = 10)), ""),
                BookSearchItem("4", "Title 4", listOf(BookTag(key = "", value = "0", color = "#C20F3A", bgColor = "#FFFFFF", order = 0)), ""),
            ),
        ),
        state = SearchResultsState(),
        onSortSelected = {},
        onFormatSelected = {},
        modifier = Modifier.background(AppTheme.colors.screenBackground),
    )
  }
}
