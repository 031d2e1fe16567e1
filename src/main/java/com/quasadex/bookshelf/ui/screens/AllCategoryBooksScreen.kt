/*
 * Lays out a category's books as a fixed-column lazy grid inside the app's column container, or
 * shows an offline notice in its place. The column count and cover width are computed from the
 * screen width and orientation on each composition. Every full-width section (banner, title,
 * labels, toggle) spans all columns, so each run of covers starts on a fresh row. The series
 * section keeps a saved expanded flag; the toggle below it flips that flag and, when collapsing,
 * scrolls the grid back to the top. Cover taps and offline buttons go straight to the caller's
 * callbacks.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign

import app.banner2.IllustratedBanner

import app.banner.IllustratedBannerComponent
import app.common.BillingStatus
import app.common.pickMargin

import screen.currentScreenWidth

import app.theme2.QuasadexTheme

import com.quasadex.bookshelf.ui.components.SectionLabel
import com.quasadex.bookshelf.ui.components.OfflineInfoComponent
import com.quasadex.bookshelf.ui.components.AppColumnContainerDefaults
import com.quasadex.bookshelf.ui.components.AppColumnContainer
import com.quasadex.bookshelf.ui.components.CoverComponent
import com.quasadex.bookshelf.utils.psdp
import com.quasadex.shared.AllCategoryBooksStrings
import com.quasadex.shared.models.Cover
import com.quasadex.shared.utils.LayoutType
import com.quasadex.shared.viewmodels.AllCategoryBooksViewModel

import kotlinx.coroutines.launch

/**
 * Grid of all books in a category: an optional banner and title, a series
 * section that can be expanded beyond one row, and the remaining books.
 * Shows the offline info instead when the state carries an offline mode.
 */
@Composable
fun AllCategoryBooksScreen(
    isLandscape: Boolean,
    isTablet: Boolean,
    uiState: AllCategoryBooksViewModel.UiState,
    strings: AllCategoryBooksStrings,
    stringForKey: (String) -> String,
    onCoverClick: (Cover) -> Unit,
    onOfflineModeBtnClick: () -> Unit,
    onOfflineModeSecondaryBtnClick: () -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    AppColumnContainer(
        isLandscape,
        isTablet,
        modifier,
        QuasadexTheme.colors.background,
        contentWidth = BillingStatus(1f, 1f, 1f, 1f),
        scrollable = false,
        showBackButton = true,
        onBackClick = onBackClick,
    ) {
        val screenWidth = currentScreenWidth()
        // The column count comes from uiState.columnSizes through pickMargin with the orientation.
        // It sets the grid columns, the collapsed series length and the row-start test for cover
        // padding.
        val columnSize = uiState.columnSizes.pickMargin(isLandscape)
        val cellPadding = 16.psdp
        val cellPaddingHalf = cellPadding / 2
        // The content width, minus the gaps between columns, is split evenly. For example, a
        // screen width of 400, side padding of 20 and cellPadding of 16 with 3 columns give (400 −
        // 40 − 32) / 3 ≈ 109.3 per cover.
        val cellWidth =
            (screenWidth -
                AppColumnContainerDefaults.horizontalPadding * 2 -
                cellPadding * (columnSize - 1)) / columnSize

        // When an offline mode is set, the whole grid is replaced by the centred offline info, and
        // none of the remember calls below run.
        if (uiState.offlineMode != null) {
            Box(modifier = Modifier.fillMaxSize()) {
                // Reads the offline mode that the enclosing check found non-null.
                val offlineMode = uiState.offlineMode!!
                OfflineInfoComponent(
                    offlineMode = offlineMode,
                    stringForKey = stringForKey,
                    onCtaClick = onOfflineModeBtnClick,
                    onTextClick = onOfflineModeSecondaryBtnClick,
                    modifier = Modifier.align(Alignment.Center),
                )
            }
        } else {
            // This gap sits above the grid, outside the scrolling content.
            Spacer(Modifier.height(10.psdp))

            // Because the flag is saved, it survives recreation such as rotation, so the series
            // stays expanded even if the column count changes.
            var expanded by rememberSaveable { mutableStateOf(false) }
            // The grid state and scope let the toggle scroll the grid. scrollToItem suspends, so
            // it must run in a coroutine from a scope tied to this composition.
            val gridState = rememberLazyGridState()
            val scope = rememberCoroutineScope()

            LazyVerticalGrid(
                columns = GridCells.Fixed(columnSize),
                modifier = modifier.fillMaxWidth(),
                state = gridState,
            ) {
                if (uiState.banner != null) {
                    item(span = { GridItemSpan(columnSize) }) {
                        // The banner spans all columns, so it gets the full content width rather
                        // than cellWidth.
                        val bannerWidth = screenWidth - AppColumnContainerDefaults.horizontalPadding * 2
                        // The state's layout style decides, per orientation, whether the banner is
                        // laid out horizontally.
                        val isHorizontal =
                            uiState.illustratedBannerLayoutStyle.select(isLandscape) ==
                                LayoutType.HORIZONTAL
                        val banner = uiState.banner!!
                        IllustratedBannerComponent(
                            isLandscape,
                            isTablet,
                            bannerWidth.value,
                            isHorizontal,
                            banner,
                            { },
                        )
                    }
                    // This gap is its own full-width item, so it only appears when a banner
                    // exists.
                    item(span = { GridItemSpan(columnSize) }) {
                        Spacer(Modifier.height(16.psdp))
                    }
                }

                if (uiState.titleVisible) {
                    item(span = { GridItemSpan(columnSize) }) {
                        Text(
                            text = uiState.title,
                            color = QuasadexTheme.colors.textPrimary,
                            style =
                                if (isTablet) {
                                    QuasadexTheme.typography.titleLarge
                                } else {
                                    QuasadexTheme.typography.titleMedium
                                },
                            modifier =
                                Modifier.padding(
                                    horizontal = AppColumnContainerDefaults.horizontalPadding,
                                    vertical = 16.psdp,
                                ),
                        )
                    }
                }

                if (uiState.series.isNotEmpty()) {
                    item(span = { GridItemSpan(columnSize) }) {
                        SectionLabel(
                            label = strings.seriesSubtitle,
                            modifier = Modifier.padding(start = cellPadding),
                            uppercase = false,
                        )
                    }

                    // Collapsed: only the first row of series is shown
                    val visibleItems = if (expanded) uiState.series else uiState.series.take(columnSize)

                    // Indices restart at zero here. The item before this is a full-width label, so
                    // index % columnSize matches the column. The first cover of each row gets the
                    // full cellPadding on its start side, and the others get half. With 3 columns,
                    // indices 0 and 3 get 16 and indices 1, 2 and 4 get 8.
                    itemsIndexed(visibleItems) { index, book ->
                        val isFirstInRow = index % columnSize == 0
                        Box(
                            modifier =
                                Modifier.padding(
                                    start = if (isFirstInRow) cellPadding else cellPaddingHalf,
                                ),
                        ) {
                            CoverComponent(
                                data = book,
                                modifier = Modifier.padding(bottom = cellPadding),
                                size = cellWidth,
                                onClick = { onCoverClick(book) },
                            )
                        }
                    }

                    // The toggle appears only when collapsing would hide something. With 3
                    // columns, 4 series show 3 when collapsed and need the toggle, while 3 series
                    // are all visible and show none.
                    if (uiState.series.size > columnSize) {
                        item(span = { GridItemSpan(columnSize) }) {
                            // Padding placed before clickable lies outside the touch area. The
                            // vertical padding after clickable enlarges the tappable region around
                            // the label.
                            Text(
                                text = if (expanded) strings.showLessSeries else strings.showMoreSeries,
                                color = QuasadexTheme.colors.textPrimary,
                                style = QuasadexTheme.typography.labelLarge,
                                textAlign = TextAlign.Center,
                                modifier =
                                    Modifier
                                        .fillMaxWidth()
                                        .padding(start = cellPadding, bottom = cellPadding)
                                        .clickable {
                                            expanded = !expanded
                                            // Collapsing removes rows, so the grid jumps back to
                                            // the first item rather than leaving the view at a
                                            // position that may now point into the books section.
                                            if (!expanded) {
                                                scope.launch {
                                                    gridState.scrollToItem(0)
                                                }
                                            }
                                        }
                                        .padding(vertical = cellPadding),
                            )
                        }
                    }
                }

                if (uiState.items.isNotEmpty()) {
                    // The books label only appears when a series section precedes it, to separate
                    // the two runs of covers.
                    if (uiState.series.isNotEmpty()) {
                        item(span = { GridItemSpan(columnSize) }) {
                            SectionLabel(
                                label = strings.booksSubtitle,
                                modifier = Modifier.padding(start = cellPadding),
                                uppercase = false,
                            )
                        }
                    }

                    // This list restarts at index zero. The full-width toggle or label before it,
                    // or the top of the grid, starts a new row, so the row-start padding stays
                    // aligned even when the last series row is partial.
                    itemsIndexed(uiState.items) { index, book ->
                        val isFirstInRow = index % columnSize == 0
                        Box(
                            modifier =
                                Modifier.padding(
                                    start = if (isFirstInRow) cellPadding else cellPaddingHalf,
                                ),
                        ) {
                            CoverComponent(
                                data = book,
                                modifier = Modifier.padding(bottom = cellPadding),
                                size = cellWidth,
                                onClick = { onCoverClick(book) },
                            )
                        }
                    }
                }

                // This trailing full-width spacer leaves room below the last row of covers.
                item(span = { GridItemSpan(columnSize) }) {
                    Spacer(Modifier.height(16.psdp))
                }
            }
        }
    }
}
