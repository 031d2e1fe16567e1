/*
 * Shows the favourites grid: a banner spanning every column, a spacer row, then either the empty
 * state or one cover per item. The column count comes from the state's column sizes for the
 * current orientation, and each cover's width is the screen width, less padding, split evenly
 * between the columns. Nothing is drawn in the container while the state's screenVisible flag is
 * false. Cover taps and the cover's selection action go back through the two callbacks, with the
 * cover passed to them.
 */
package com.quasadex.bookshelf.ui.screens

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
import com.quasadex.bookshelf.utils.psdp
import com.quasadex.shared.FavoritesStrings
import com.quasadex.shared.models.Cover
import com.quasadex.shared.viewmodels.FavoritesViewModel

/**
 * The reader's favourite books and series in a grid under the favourites banner text, or the empty
 * state when there are none. A cover's favourite icon takes it off the list.
 */
@Composable
fun showFavoritesScreen(
    isLandscape: Boolean,
    isTablet: Boolean,
    uiState: FavoritesViewModel.UiState,
    strings: FavoritesStrings,
    onCoverClick: (Cover) -> Unit,
    onCoverLongClick: (Cover) -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    AppColumnContainer(
        isInset = isLandscape,
        isLarge = isTablet,
        modifier = modifier,
        scrollable = false,
        onBackClick = onBackClick,
    ) {
        // This returns from the container's content lambda only, so the container still composes;
        // its body stays empty until the flag turns true.
        if (!uiState.screenVisible) return@AppColumnContainer
        // coerceAtLeast(1) keeps GridCells.Fixed and the width division below from ever getting
        // zero columns.
        val columns = uiState.columnSizes.pickMargin(isLandscape).coerceAtLeast(1)
        val cellPadding = 16.psdp
        // Example on a 360 dp wide phone with 3 columns: cellPadding is ceil(16*300/360) = 14 dp,
        // 360 - 14*4 = 304 dp, and 304 / 3 ≈ 101.3 dp per cover. Each cover then gets half a
        // cellPadding on every side, so neighbouring covers sit one cellPadding apart.
        val coverWidth = (LocalConfiguration.current.screenWidthDp.dp - cellPadding * (columns + 1)) / columns

        LazyVerticalGrid(columns = GridCells.Fixed(columns), modifier = Modifier.fillMaxWidth()) {
            // Spanning all columns makes the banner a full row above the covers.
            item(span = { GridItemSpan(columns) }) {
                Column(Modifier.padding(horizontal = cellPadding)) {
                    Text(strings.bannerTitle, color = QuasadexTheme.colors.textPrimary, style = QuasadexTheme.typography.headline)
                    Spacer(Modifier.height(8.psdp))
                    Text(strings.bannerDescription, color = QuasadexTheme.colors.textSecondary, style = QuasadexTheme.typography.body)
                }
            }
            // The spacer row also spans the full width, so the first cover row starts below it.
            item(span = { GridItemSpan(columns) }, content = ComposableSingletonsFavoritesScreenKt.itemSpacer)
            // The flag alone decides: when it is set, the covers are replaced entirely, whatever
            // the items list holds.
            if (uiState.showEmptyState) {
                item(span = { GridItemSpan(columns) }) {
                    // pickDimension takes the width fraction for the current orientation.
                    FavoritesEmptyState(uiState.emptyStateWidthPercentage.pickDimension(isLandscape), strings)
                }
            } else {
                items(uiState.items) { cover ->
                    CoverComponent(
                        cover,
                        coverWidth,
                        Modifier.padding(cellPadding / 2),
                        onClick = { onCoverClick(cover) },
                        onSelectionClick = { onCoverLongClick(cover) },
                    )
                }
            }
        }
    }
}

@Composable
private fun FavoritesEmptyState(widthFraction: Float, strings: FavoritesStrings) {
    // The outer Box is full width with TopCenter alignment, so the narrower column inside is
    // centred horizontally.
    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.TopCenter) {
        Column(Modifier.fillMaxWidth(widthFraction), horizontalAlignment = Alignment.CenterHorizontally) {
            // The illustration area is 160 design units high, which is ceil(160*300/360) = 134 dp
            // on a phone and 67 dp on a tablet.
            BoxWithConstraints(Modifier.fillMaxWidth().height(160.psdp), content = ComposableSingletonsFavoritesScreenKt.placeholderBox)
            Spacer(Modifier.height(24.psdp))
            Text(
                strings.emptyStateTitle,
                color = QuasadexTheme.colors.textPrimary,
                style = QuasadexTheme.typography.headline,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(8.psdp))
            Text(
                strings.emptyStateDescription,
                color = QuasadexTheme.colors.textSecondary,
                style = QuasadexTheme.typography.body,
                textAlign = TextAlign.Center,
            )
        }
    }
}
