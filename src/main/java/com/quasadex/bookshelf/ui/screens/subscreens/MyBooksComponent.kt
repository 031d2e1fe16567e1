/*
 * Shows a user's books as a fixed-column lazy grid, or an illustrated empty state when
 * uiState.showEmptyState is set. MyBooksComponent derives one column count from
 * uiState.columnSizes and showFavorite, and uses it both for the grid and for every full-row item.
 * Each cover becomes a CoverComponent whose click and action callbacks pass the cover's
 * permanentId up to the caller. MyBooksEmptyState layers a circular backdrop under a message card
 * and a book pile image. The loader is driven only by uiState.loaderShowing.
 */
package com.quasadex.bookshelf.ui.screens.subscreens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.ui.components.CoverComponent
import com.quasadex.bookshelf.ui.components.LoaderComponent
import com.quasadex.bookshelf.utils.psdp
import com.quasadex.shared.DashboardStrings
import com.quasadex.shared.viewmodels.DashboardViewModel
import app.common.pickDimension
import app.common.pickMargin
import theme.AppTheme

@Composable
fun MyBooksComponent(
    showFavorite: Boolean,
    cellWidth: Dp,
    spacing: Dp,
    uiState: DashboardViewModel.MyBooksUiState,
    strings: DashboardStrings,
    onCoverClick: (String) -> Unit,
    onDeleteClick: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // LoaderComponent is emitted after this Box, not inside it, so its placement depends on the
    // caller's parent layout and not on modifier.
    Box(modifier) {
        // Every full-row span below reuses this value so that those items fill exactly one whole
        // row.
        val columns = uiState.columnSizes.pickMargin(showFavorite)
        // Grid for books
        LazyVerticalGrid(
            columns = GridCells.Fixed(columns),
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(spacing),
            horizontalArrangement = Arrangement.spacedBy(spacing),
        ) {
            // When this flag is set, no covers are drawn, even if uiState.covers is not empty.
            if (uiState.showEmptyState) {
                item(span = { GridItemSpan(columns) }) {
                    Box {
                        MyBooksEmptyState(
                            showFavorite = showFavorite,
                            uiState = uiState,
                            strings = strings,
                            modifier = Modifier.align(Alignment.TopCenter)
                        )
                    }
                }
            } else {
                // The spacer adds to the grid's own spacedBy gap, so the first cover row starts
                // two spacings down. With spacing 8dp, covers begin 16dp below the top.
                item(span = { GridItemSpan(columns) }) {
                    Spacer(modifier = Modifier.height(spacing))
                }
                // Every cover gets cellWidth as its size, whatever width the fixed column actually
                // has. The callbacks capture permanentId, so the caller receives only the id.
                items(items = uiState.covers) { cover ->
                    CoverComponent(
                        data = cover,
                        size = cellWidth,
                        onClick = { onCoverClick(cover.permanentId) },
                        onActionClick = { onDeleteClick(cover.permanentId) },
                    )
                }
            }

            // This spacer is added in both branches and leaves 80.psdp of empty scrollable space
            // after the last item.
            item(span = { GridItemSpan(columns) }) {
                Box(modifier = Modifier.fillMaxWidth().height(80.psdp))
            }
        }
    }

    LoaderComponent(loader = uiState.loaderShowing)
}

/**
 * The width fraction of the whole block comes from uiState.emptyStateWidthPercentage, chosen via
 * showFavorite.
 */
@Composable
fun MyBooksEmptyState(
    showFavorite: Boolean,
    uiState: DashboardViewModel.MyBooksUiState,
    strings: DashboardStrings,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxWidth(uiState.emptyStateWidthPercentage.pickDimension(showFavorite))
            .padding(top = 24.psdp)
    ) {
        // Title
        Text(
            text = strings.emptyStateMyBooksTitle,
            modifier = Modifier.align(Alignment.CenterHorizontally),
            color = AppTheme.colors.title,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.title
        )
        // Spacer
        Spacer(modifier = Modifier.height(27.psdp))
        // Children of this Box stack in order, so the circle drawn first sits behind the message
        // and the book pile.
        Box {
            // Round backdrop behind the message and the book pile
            Box(
                modifier = Modifier
                    .padding(bottom = 27.psdp, start = 21.psdp)
                    .fillMaxWidth(.92f)
                    .aspectRatio(1f)
                    .background(AppTheme.colors.highlight, CircleShape)
                    .clip(CircleShape)
                    .align(Alignment.Center)
            )
            // The Column is centred over the circle. Its width, not the circle's, bounds the
            // message and image fractions below.
            Column(modifier = Modifier.align(Alignment.Center)) {
                // The message box takes 84% of the Column width, which leaves space for the icon
                // that overhangs its corner.
                Box(modifier = Modifier.fillMaxWidth(.84f)) {
                    // Message
                    Text(
                        text = strings.emptyStateMyBooksDescription,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(MaterialTheme.shapes.medium)
                            .background(AppTheme.colors.messageBackground)
                            .padding(24.psdp),
                        color = AppTheme.colors.messageText,
                        textAlign = TextAlign.Center,
                        style = AppTheme.typography.body
                    )

                    // Image sticking out of the message's top end corner
                    Image(
                        painter = painterResource(R.drawable.ic_points),
                        contentDescription = null,
                        modifier = Modifier
                            .size(42.psdp)
                            .offset(42.psdp * 0.6f, 42.psdp * -0.6f)
                            .align(Alignment.TopEnd),
                    )
                }
                // Spacer
                Spacer(modifier = Modifier.height(5.psdp))
                // The pile image is indented by 12% of the row width.
                Row {
                    // In a Row, later children are measured against the width that remains. For a
                    // 300-unit row, this spacer takes 36 and the image's fillMaxWidth(.5f) takes
                    // half of the remaining 264, which is 132.
                    Spacer(modifier = Modifier.fillMaxWidth(.12f))

                    // Book pile image
                    Image(
                        painter = painterResource(R.drawable.mybooks_book_pile),
                        modifier = Modifier.fillMaxWidth(.5f),
                        contentDescription = null,
                    )
                }
            }
        }
    }
}
