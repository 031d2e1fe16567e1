/*
 * Chooses one of three bodies inside the container: the offline notice whenever the state carries
 * an offline mode, else the empty state, else the results grid. The grid shows a title, series
 * covers with a show more or less toggle, then books. Cover width comes from the screen-width
 * share and the column count set for the orientation. Whether the series are expanded is kept by
 * rememberSaveable inside the grid, so it survives recreation.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.common.pickDimension
import app.common.pickMargin
import app.theme2.QuasadexTheme
import com.quasadex.bookshelf.ui.components.AppColumnContainer
import com.quasadex.bookshelf.ui.components.CoverComponent
import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.ui.components.OfflineInfoComponent
import com.quasadex.bookshelf.ui.components.SectionLabel
import com.quasadex.bookshelf.utils.psdp
import com.quasadex.shared.SearchResultsStrings
import com.quasadex.shared.models.Cover
import com.quasadex.shared.viewmodels.SearchResultsViewModel

/**
 * Results of a book search: series (first row, expandable) then books, in a grid whose column count
 * follows the state; the empty state with a search tip when nothing was found; the offline notice
 * (go to my books, or retry) when the search could not reach the server.
 */
@Composable
fun SearchResultsScreen(
    isLandscape: Boolean,
    isTablet: Boolean,
    state: SearchResultsViewModel.UiState,
    filterState: SearchResultsStrings,
    getString: (String) -> String,
    onCoverClick: (Cover) -> Unit,
    onBackClick: () -> Unit,
    onMyBooksClick: () -> Unit,
    onOfflineRetry: () -> Unit,
    modifier: Modifier = Modifier,
) {
    AppColumnContainer(
        isInset = isLandscape,
        isLarge = isTablet,
        modifier = modifier,
        scrollable = false,
        onBackClick = onBackClick,
    ) {
        // The property is copied into a local so that the non-null check in the first branch
        // carries over into the call.
        val offlineMode = state.offlineMode
        // Branch order sets priority: the offline notice wins even when showEmptyState is also
        // true.
        when {
            offlineMode != null -> Box(Modifier.fillMaxSize()) {
                // getString is passed through so that the component can resolve its texts by key.
                OfflineInfoComponent(
                    offlineMode = offlineMode,
                    stringForKey = getString,
                    onCtaClick = onMyBooksClick,
                    onTextClick = onOfflineRetry,
                    modifier = Modifier.align(Alignment.Center),
                )
            }

            state.showEmptyState -> SearchResultsEmptyState(
                widthFraction = state.emptyStateWidthPercentage.pickDimension(isLandscape),
                strings = filterState,
                onBackClick = onBackClick,
            )

            else -> SearchResultsGrid(
                columns = state.columnSizes.pickMargin(isLandscape).coerceAtLeast(1),
                widthFraction = state.screenWidthPercentage.pickDimension(isLandscape),
                state = state,
                strings = filterState,
                onCoverClick = onCoverClick,
            )
        }
    }
}

/**
 * Lays out the title and the series and books sections, sizing covers so that a row of them fills
 * the grid's share of the screen.
 */
@Composable
private fun SearchResultsGrid(
    columns: Int,
    widthFraction: Float,
    state: SearchResultsViewModel.UiState,
    strings: SearchResultsStrings,
    onCoverClick: (Cover) -> Unit,
) {
    val cellPadding = 16.psdp
    // Example: a 400 dp screen at fraction 0.9 gives a 360 dp grid.
    val gridWidth = LocalConfiguration.current.screenWidthDp.dp * widthFraction
    // Continuing with 3 columns on a phone: cellPadding is 14 dp, 360 - 14*4 = 304, and 304 / 3 ≈
    // 101.3 dp per cover.
    val coverWidth = (gridWidth - cellPadding * (columns + 1)) / columns
    // Only the first row of series shows until the reader expands them.
    var seriesExpanded by rememberSaveable { mutableStateOf(false) }

    // The grid takes the same width fraction used for gridWidth, so the computed cover widths fit
    // its columns.
    LazyVerticalGrid(
        columns = GridCells.Fixed(columns),
        modifier = Modifier.fillMaxWidth(widthFraction),
    ) {
        item(span = { GridItemSpan(columns) }) {
            Text(
                text = strings.title,
                color = QuasadexTheme.colors.textPrimary,
                style = QuasadexTheme.typography.headline,
                modifier = Modifier.padding(horizontal = cellPadding, vertical = cellPadding),
            )
        }
        if (state.series.isNotEmpty()) {
            item(span = { GridItemSpan(columns) }) {
                SectionLabel(strings.seriesSubtitle, Modifier.padding(horizontal = cellPadding), uppercase = false)
            }
            // take(columns) keeps exactly one row: with 5 series and 3 columns, 3 show while
            // collapsed.
            val series = if (seriesExpanded) state.series else state.series.take(columns)
            items(series) { cover ->
                CoverComponent(cover, coverWidth, Modifier.padding(cellPadding / 2), onClick = { onCoverClick(cover) })
            }
            // The toggle appears only when the series overflow one row; with exactly as many
            // series as columns, nothing is hidden.
            if (state.series.size > columns) {
                item(span = { GridItemSpan(columns) }) {
                    // Tapping flips seriesExpanded, which recomposes the series items with either
                    // the full list or one row.
                    Text(
                        text = if (seriesExpanded) strings.showLessSeries else strings.showMoreSeries,
                        color = QuasadexTheme.colors.textPrimary,
                        style = QuasadexTheme.typography.labelLarge,
                        textAlign = TextAlign.Center,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { seriesExpanded = !seriesExpanded }
                            .padding(vertical = cellPadding),
                    )
                }
            }
        }
        // With no books this section draws nothing; if there are neither series nor books, the
        // grid shows only the title.
        if (state.items.isNotEmpty()) {
            // The books heading only separates books from series; alone, the books need none.
            if (state.series.isNotEmpty()) {
                item(span = { GridItemSpan(columns) }) {
                    SectionLabel(strings.booksSubtitle, Modifier.padding(horizontal = cellPadding), uppercase = false)
                }
            }
            items(state.items) { cover ->
                CoverComponent(cover, coverWidth, Modifier.padding(cellPadding / 2), onClick = { onCoverClick(cover) })
            }
        }
    }
}

/**
 * The no-results panel: an illustration, the message, a search tip and a button back to the
 * search.
 */
@Composable
private fun SearchResultsEmptyState(
    widthFraction: Float,
    strings: SearchResultsStrings,
    onBackClick: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(widthFraction),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Three circles of the illustration, each placed by its own hoisted body.
        Box(Modifier.fillMaxWidth().height(160.psdp)) {
            // The three layers fill the same Box, so each later one paints over the earlier ones.
            BoxWithConstraints(Modifier.fillMaxSize(), content = SearchResultsLambda1)
            BoxWithConstraints(Modifier.fillMaxSize(), content = SearchResultsLambda2)
            BoxWithConstraints(Modifier.fillMaxSize(), content = SearchResultsLambda3)
        }
        Spacer(Modifier.height(24.psdp))
        Text(
            text = strings.emptyStateTitle,
            color = QuasadexTheme.colors.textPrimary,
            style = QuasadexTheme.typography.headline,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(8.psdp))
        Text(
            text = strings.emptyStateDescription,
            color = QuasadexTheme.colors.textSecondary,
            style = QuasadexTheme.typography.body,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(24.psdp))
        Text(
            text = strings.emptyStateTipTitle,
            color = QuasadexTheme.colors.textPrimary,
            style = QuasadexTheme.typography.bodyBold,
            textAlign = TextAlign.Center,
        )
        Text(
            text = strings.emptyStateTipDescription,
            color = QuasadexTheme.colors.textSecondary,
            style = QuasadexTheme.typography.body,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(24.psdp))
        // The button calls the same onBackClick as the container's back action.
        GreenButton(strings.backToSearchBtn, onBackClick)
    }
}
