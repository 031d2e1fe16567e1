/*
 * Renders a list of assigned books as a fixed-column grid with a decorative banner as the first
 * full-width row and a spacer as the last. AssignedBooksScreen builds the grid from uiState, which
 * supplies the visibility flag, the column counts, the banner layout and the items. Banner picks
 * one of two layered image arrangements from its LayoutType and places BannerText and the back
 * button inside it. Taps go out through onAssignedBookClick with the tapped book's permanent id,
 * and back taps go out through onBackClick.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.ui.components.AppColumnContainer
import com.quasadex.bookshelf.ui.components.AppColumnContainerDefaults
import com.quasadex.bookshelf.ui.components.AssignedBookCard
import com.quasadex.bookshelf.ui.components.AppColumnContainerBackBtn as BackButton
import com.quasadex.bookshelf.utils.getPsdp
import com.quasadex.shared.AssignedBooksStrings
import com.quasadex.shared.models.book.AssignedBookLayoutType
import com.quasadex.shared.utils.LayoutType
import com.quasadex.shared.viewmodels.AssignedBooksViewModel.UiState as AssignedBooksUiState
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import app.common.pickMargin
import app.theme2.QuasadexTheme

@Composable
fun AssignedBooksScreen(
    isTablet: Boolean,
    isCompact: Boolean,
    uiState: AssignedBooksUiState,
    strings: AssignedBooksStrings,
    onAssignedBookClick: (String) -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // When screenVisible is false nothing is emitted at all, not even the container or its
    // background.
    if (uiState.screenVisible) {
        AppColumnContainer(
            isInset = isTablet,
            isLarge = isCompact,
            modifier = modifier,
            backgroundColor = QuasadexTheme.colors.background,
            showBackButton = false,
            scrollable = false
        ) {
            val screenWidth = LocalConfiguration.current.screenWidthDp.dp
            // The column count comes from uiState and is chosen by isTablet. GridCells.Fixed
            // requires a count above zero, and the width division below also depends on it.
            val columnSize = uiState.columnSizes.pickMargin(isTablet)
            val cellPadding = 8.getPsdp()
            val cellPaddingHalf = cellPadding / 2

            // Width left for each cell after the outer padding and the gaps between columns
            val gridHorizontalPadding = AppColumnContainerDefaults.horizontalPadding
            // With n columns there are n - 1 gaps. For example, taking a 400dp screen, 16dp side
            // padding, an 8dp cellPadding and 2 columns: spacing is 8dp and cellWidth is (400 - 32
            // - 8) / 2 = 180dp. The card is given this width explicitly instead of letting the
            // grid size it.
            val spacing = cellPadding * (columnSize - 1)
            val cellWidth =
                (screenWidth - gridHorizontalPadding * 2 - spacing) / columnSize

            // The vertical spacing puts cellPadding between every row, including between the
            // banner row and the first book row.
            LazyVerticalGrid(
                columns = GridCells.Fixed(columnSize),
                modifier = modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(cellPadding)
            ) {
                // Banner item - spans full width
                item(span = { GridItemSpan(columnSize) }) {
                    // The banner's own isTablet parameter receives isCompact, while its layout
                    // type is chosen with isTablet.
                    Banner(
                        isTablet = isCompact,
                        strings = strings,
                        layoutType = uiState.bannerLayoutType.select(isTablet),
                        onBackClick = onBackClick
                    )

                    // This spacer and the next one add up below the banner: 24 + 8 scaled units
                    // when compact, otherwise 8 + 8. The grid's row spacing comes on top of that.
                    Spacer(
                        modifier = Modifier.height(
                            if (isCompact) 24.getPsdp() else 8.getPsdp()
                        )
                    )

                    Spacer(modifier = Modifier.height(8.getPsdp()))
                }

                // Book items
                itemsIndexed(uiState.items) { index, book ->
                    Box(
                        modifier = Modifier.padding(
                            start = if (index % columnSize == 0) {
                                // The index counts only book items. The banner fills a whole row,
                                // so books start at column 0 and index % columnSize finds the
                                // first column. With 3 columns, indices 0, 3 and 6 get the full
                                // cellPadding, and every other card gets half of it.
                                cellPadding
                            } else {
                                cellPaddingHalf
                            }
                        )
                    ) {
                        // Every card uses the CHUNKY layout whatever the screen size. The click
                        // reports the id from the book's cover, not from the book itself.
                        AssignedBookCard(
                            data = book,
                            width = cellWidth,
                            dueString = strings.due,
                            lateString = strings.late,
                            layoutType = AssignedBookLayoutType.CHUNKY,
                            onClick = {
                                onAssignedBookClick(book.cover.permanentId)
                            }
                        )
                    }
                }

                // Bottom spacer - spans full width
                item(span = { GridItemSpan(columnSize) }) {
                    // This full-width spacer leaves 64 scaled units of empty space after the last
                    // book row.
                    Spacer(modifier = Modifier.height(64.getPsdp()))
                }
            }
        }
    }
}

@Composable
private fun Banner(
    isTablet: Boolean,
    strings: AssignedBooksStrings,
    layoutType: LayoutType,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Only the top-start and bottom-end corners are squared off. The other two keep the theme's
    // large rounding. The same shape is used for both the background and the clip, so images are
    // cut to the rounded outline too.
    val bubbleShape = MaterialTheme.shapes.large.copy(
        topStart = CornerSize(0.getPsdp()),
        bottomEnd = CornerSize(0.getPsdp())
    )

    // VERTICAL gives a fixed 250-unit-tall box. Any other layout type falls through to the
    // wrap-content horizontal form.
    if (layoutType == LayoutType.VERTICAL) {
        Box(
            modifier = modifier
                .fillMaxWidth()
                .height(250.getPsdp())
                .background(QuasadexTheme.staticColors.bannerBackground, bubbleShape)
                .clip(bubbleShape)
        ) {
            // Box children draw in order, so this image is the lowest layer. The bubble goes over
            // it, and the back button and text column go on top of both.
            Image(
                painter = painterResource(R.drawable.masterm),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth(0.42f)
                    .padding(start = 8.getPsdp())
                    .align(Alignment.BottomStart),
                contentScale = ContentScale.FillWidth
            )

            // The offset is applied after alignment, so the bubble first snaps to the bottom-end
            // corner and is then moved 24 units to the left.
            Image(
                painter = painterResource(R.drawable.bubble),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth(0.38f)
                    .align(Alignment.BottomEnd)
                    .offset(x = (-24).getPsdp()),
                contentScale = ContentScale.FillWidth
            )

            Column(modifier = Modifier.fillMaxWidth()) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    BackButton(isTablet, onBackClick)

                    // Row measures this image after the back button, so 0.7 is a fraction of the
                    // width the button leaves free.
                    Image(
                        painter = painterResource(R.drawable.contact_dark),
                        contentDescription = null,
                        modifier = Modifier.fillMaxWidth(0.7f),
                        contentScale = ContentScale.FillWidth
                    )
                }

                Spacer(modifier = Modifier.height(24.getPsdp()))

                BannerText(isTablet, strings)
            }
        }
    } else {
        // With wrapContentHeight the Box takes the height of its tallest child, which in practice
        // is the foreground row of text and images.
        Box(
            modifier = modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(QuasadexTheme.staticColors.bannerBackground, bubbleShape)
                .clip(bubbleShape)
        ) {
            // The backdrop row covers the left half of the banner and sits at the bottom. Its
            // spacer takes 10% of that half, and the image takes 34% of the width that remains
            // after the spacer.
            Row(
                modifier = Modifier
                    .fillMaxWidth(0.5f)
                    .align(Alignment.BottomStart),
                horizontalArrangement = Arrangement.Start
            ) {
                Spacer(modifier = Modifier.fillMaxWidth(0.1f))

                Image(
                    painter = painterResource(R.drawable.horizontal_nature_bg_back),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth(0.34f),
                    contentScale = ContentScale.FillWidth
                )
            }

            // The two weight-1 halves split the banner evenly: text on the left, bubble and
            // foreground scenery on the right.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // The 24-unit spacers above and below the text set most of the banner's height in
                // this layout.
                Column(modifier = Modifier.weight(1f)) {
                    BackButton(isTablet, onBackClick)

                    Spacer(modifier = Modifier.height(24.getPsdp()))

                    Row(modifier = Modifier.fillMaxWidth()) {
                        // The weights 0.1 and 0.9 indent the title by a tenth of the left half, in
                        // addition to its own start padding.
                        Spacer(modifier = Modifier.weight(0.1f))

                        BannerText(isTablet, strings, Modifier.weight(0.9f))
                    }

                    Spacer(modifier = Modifier.height(24.getPsdp()))
                }

                Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.End
                ) {
                    Column {
                        // The 34 and 43 unit spacers set the bubble's vertical position and add to
                        // the height of the right half.
                        Spacer(modifier = Modifier.height(34.getPsdp()))

                        Image(
                            painter = painterResource(R.drawable.bubble),
                            contentDescription = null,
                            modifier = Modifier.fillMaxWidth(0.32f),
                            contentScale = ContentScale.FillWidth
                        )

                        Spacer(modifier = Modifier.height(43.getPsdp()))
                    }

                    Spacer(modifier = Modifier.width(8.getPsdp()))

                    // This image is sized against the width left after the bubble column and the
                    // 8-unit gap, not against the full half.
                    Image(
                        painter = painterResource(R.drawable.horizontal_nature_bg_front),
                        contentDescription = null,
                        modifier = Modifier.fillMaxWidth(0.56f),
                        contentScale = ContentScale.FillWidth
                    )
                }
            }
        }
    }
}

@Composable
private fun BannerText(
    isTablet: Boolean,
    strings: AssignedBooksStrings,
    modifier: Modifier = Modifier
) {
    Column(modifier = modifier) {
        // isTablet only switches between the titleLarge and titleMedium styles. From the screen,
        // it carries the isCompact value.
        Text(
            text = strings.bannerTitle,
            modifier = Modifier.padding(start = AppColumnContainerDefaults.horizontalPadding),
            color = QuasadexTheme.staticColors.bannerText,
            style = if (isTablet) QuasadexTheme.typography.titleLarge else QuasadexTheme.typography.titleMedium
        )
    }
}
