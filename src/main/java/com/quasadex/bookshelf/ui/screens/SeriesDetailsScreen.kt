/*
 * Renders a series details screen in Jetpack Compose from a SeriesDetailsViewModel.UiState, and
 * hands every user action back to the caller through callbacks. SeriesDetailsScreen turns the
 * screen width and orientation into widths. It passes them to coverStackSection, which places
 * coverStackComponent and titleAndButtonsComponent in a column or a row, and then to a books grid
 * below. coverStackComponent fans up to five covers around a front one, sizing each as a fraction
 * of a single width. None of these composables keep state of their own, so what they show changes
 * only when their arguments change.
 */
package com.quasadex.bookshelf.ui.screens

import app.book.formatCount
import app.common.pickDimension
import androidx.compose.ui.platform.LocalConfiguration
import app.theme2.QuasadexTheme

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times

import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.ui.components.AppColumnContainer
import com.quasadex.bookshelf.ui.components.AppColumnDefaults
import com.quasadex.bookshelf.ui.components.CoverWithShadow
import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.ui.components.OutlinedButton
import com.quasadex.bookshelf.ui.components.ReadingProgressComponent
import com.quasadex.bookshelf.ui.components.SeriesBooksComponent
import com.quasadex.bookshelf.utils.getPsdp
import com.quasadex.shared.models.CoverStack
import com.quasadex.shared.models.coverAt
import com.quasadex.shared.models.coverCount
import com.quasadex.shared.utils.LayoutType
import com.quasadex.shared.viewmodels.SeriesDetailsViewModel
import com.quasadex.shared.SeriesDetailsStrings

/**
 * Entry point of the screen. It draws nothing at all while uiState.screenVisible is false. The
 * caller owns the favourite, next book, book and back actions, so this function only wires them to
 * the header, the buttons and the grid.
 */
@Composable
fun SeriesDetailsScreen(
    isLandscape: Boolean,
    isTablet: Boolean,
    uiState: SeriesDetailsViewModel.UiState,
    strings: SeriesDetailsStrings,
    stringForKey: (String) -> String,
    onFavoriteClick: () -> Unit,
    onStartNextBookClick: () -> Unit,
    onBookClick: (seriesID: String) -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Screen width in dp from the current configuration. Every width below scales from this value.
    val spacingValue = LocalConfiguration.current.screenWidthDp
    // The layout type comes from the state's layout type and the orientation flag, and it decides
    // whether the header is a column or a row.
    val layoutType = uiState.layoutType.select(isLandscape)
    // The state's width fraction times the screen width. For example, 0.5 of an 800 dp screen
    // gives 400.dp, and with the padding removed on both sides that leaves maxContentWidth.
    val requiredDimension = (uiState.screenWidthPercentage.pickDimension(isLandscape) * spacingValue).dp
    val maxContentWidth = requiredDimension - AppColumnDefaults.contentPadding * 2
    // A vertical layout gives the cover stack the full content width. Otherwise the stack shares a
    // row with the title block and gets 52 percent, so 368.dp becomes about 191.4.dp.
    val maxCoverStackWidth = when (layoutType) {
        LayoutType.VERTICAL -> maxContentWidth
        else -> maxContentWidth * 0.52f
    }
    // In landscape the books grid is narrowed to 90 percent of the content width, for example
    // 368.dp becomes 331.2.dp.
    val gridScale = if (isLandscape) 0.9f else 1.0f
    // Repeats the maxContentWidth expression and then applies gridScale, so in portrait it equals
    // maxContentWidth.
    val columnMaxWidth = ((uiState.screenWidthPercentage.pickDimension(isLandscape) * spacingValue).dp - AppColumnDefaults.contentPadding * 2) * gridScale

    if (uiState.screenVisible) {
        AppColumnContainer(
            isInset = isLandscape,
            isLarge = isTablet,
            modifier = modifier,
            backgroundColor = QuasadexTheme.colors.container,
            contentWidth = uiState.screenWidthPercentage,
            showCloseButton = false,
            showBackButton = true,
            onBackClick = onBackClick
        ) {
            // Header: Cover stack + Title/buttons
            coverStackSection(
                uiState = uiState,
                layoutType = layoutType,
                strings = strings,
                maxCoverStackWidth = maxCoverStackWidth,
                onFavoriteClick = onFavoriteClick,
                onStartNextBookClick = onStartNextBookClick
            )

            // Fixed gap between the header and the books grid.
            Spacer(modifier = Modifier.height(getPsdp(24)))

            // Books Grid
            SeriesBooksComponent(
                data = listOf(uiState.booksList),
                width = columnMaxWidth,
                maxItemsPerRow = 1,
                stringForKey = stringForKey,
                onCoverClick = { seriesItem, cover -> onBookClick(cover.permanentId) },
                modifier = Modifier.align(Alignment.CenterHorizontally),
                useZoomedOutAspectRatio = isLandscape,
                useNewSpacing = isLandscape,
            )
        }
    }
}

/**
 * Header layout. Both branches draw the same two parts, and only their arrangement and spacing
 * differ.
 */
@Composable
private fun coverStackSection(
    uiState: SeriesDetailsViewModel.UiState,
    layoutType: LayoutType,
    strings: SeriesDetailsStrings,
    maxCoverStackWidth: Dp,
    onFavoriteClick: () -> Unit,
    onStartNextBookClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    when (layoutType) {
        // Vertical: the stack sits centred above the title block, with a 24 gap between them.
        LayoutType.VERTICAL -> {
            Column(
                modifier = modifier.fillMaxWidth()
            ) {
                // The caller's modifier is applied both to the Column and, with centring added, to
                // the cover stack.
                coverStackComponent(
                    covers = uiState.coverStack,
                    maxWidth = maxCoverStackWidth,
                    modifier = modifier.align(Alignment.CenterHorizontally)
                )
                Spacer(modifier = Modifier.height(getPsdp(24)))
                titleAndButtonsComponent(
                    uiState = uiState,
                    strings = strings,
                    onFavoriteClick = onFavoriteClick,
                    onStartNextBookClick = onStartNextBookClick,
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }

        else -> {
            // Any other layout type puts the stack and the title block side by side, 16 apart and
            // centred vertically.
            Row(
                horizontalArrangement = Arrangement.spacedBy(getPsdp(16)),
                verticalAlignment = Alignment.CenterVertically,
                modifier = modifier.fillMaxWidth()
            ) {
                // No modifier is passed here, so the stack keeps its default square size and takes
                // no extra alignment.
                coverStackComponent(
                    covers = uiState.coverStack,
                    maxWidth = maxCoverStackWidth,
                )
                // Inside the Row, fillMaxWidth lets the title block take the width left after the
                // cover stack.
                titleAndButtonsComponent(
                    uiState = uiState,
                    strings = strings,
                    onFavoriteClick = onFavoriteClick,
                    onStartNextBookClick = onStartNextBookClick,
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }
    }
}

/**
 * Draws up to five covers in a square Box of side maxWidth. Box paints children in order, so the
 * outer pair is drawn first and sits at the back, cover 2 and cover 1 come next, and cover 0 is
 * drawn last.
 */
@Composable
private fun coverStackComponent(
    covers: CoverStack,
    maxWidth: Dp,
    modifier: Modifier = Modifier
) {

    // Every cover width is a fixed fraction of maxWidth, and each height is width / 0.75, a 3:4
    // ratio. With maxWidth 300, cover 0 is 117.78 by 157.04.
    val originalTotalWidth = 0.3926f * maxWidth.value
    val originalTotalHeight = originalTotalWidth / 0.75f

    // Middle covers at maxWidth 300 are 94.59 by 126.12.
    val frontCoverWidth = 0.3153f * maxWidth.value
    val frontCoverHeight = frontCoverWidth / 0.75f

    // Outer covers at maxWidth 300 are 75.66 by 100.88.
    val offsetCoverWidth = 0.2522f * maxWidth.value
    val offsetCoverHeight = offsetCoverWidth / 0.75f

    val frontCoverWidthDp = frontCoverWidth.dp
    val frontCoverHeightDp = frontCoverHeight.dp

    val offsetCoverWidthDp = offsetCoverWidth.dp
    val offsetCoverHeightDp = offsetCoverHeight.dp

    val totalWidthDp = originalTotalWidth.dp
    val totalHeightDp = originalTotalHeight.dp

    // One corner shape and one elevation are shared by every cover. Each shadow box is the cover
    // size plus this elevation.
    val coverShape = RoundedCornerShape(getPsdp(10))
    val elevation = getPsdp(4)

    Box(
        modifier = modifier.size(maxWidth)
    ) {
        // Outer pair (covers 3 and 4), only shown when the stack has at least five covers
        if (covers.coverCount() >= 5) {
            // With exactly four covers this branch is skipped and cover 3 is not drawn, so only
            // covers 0 to 2 appear.
            val coverUrl = covers.coverAt(3)

            // Left side
            CoverWithShadow(
                imageUrl = coverUrl.formatCount(offsetCoverWidth.toInt()).orEmpty(),
                width = offsetCoverWidthDp,
                height = offsetCoverHeightDp,
                shadowWidth = offsetCoverWidthDp + elevation,
                shadowHeight = offsetCoverHeightDp + elevation,
                offsetX = -(1.18f * offsetCoverWidthDp),
                offsetY = (0.1705f * offsetCoverHeightDp),
                alignment = Alignment.Center,
                clipShape = coverShape,
                shadowElevation = elevation,
                shadowOffsetX = 0.dp,
                shadowOffsetY = 0.dp,
                placeholderResId = 2131230995,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                rotation = -30.0f
            )

            // Right side
            CoverWithShadow(
                imageUrl = covers.coverAt(4).formatCount(offsetCoverWidth.toInt()).orEmpty(),
                width = offsetCoverWidthDp,
                height = offsetCoverHeightDp,
                shadowWidth = offsetCoverWidthDp + elevation,
                shadowHeight = offsetCoverHeightDp + elevation,
                offsetX = (1.18f * offsetCoverWidthDp),
                offsetY = (0.1705f * offsetCoverHeightDp),
                alignment = Alignment.Center,
                clipShape = coverShape,
                shadowElevation = elevation,
                shadowOffsetX = 0.dp,
                shadowOffsetY = 0.dp,
                placeholderResId = 2131230995,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                rotation = 30.0f
            )
        }

        // Middle cover shifted to the right (cover 2)
        if (covers.coverCount() >= 3) {
            // Cover 2 is shifted right by half a middle-cover width, about 47.3.dp at maxWidth
            // 300, and tilted 15 degrees.
            val coverUrl = covers.coverAt(2)

            CoverWithShadow(
                imageUrl = coverUrl.formatCount(frontCoverWidth.toInt()).orEmpty(),
                width = frontCoverWidthDp,
                height = frontCoverHeightDp,
                shadowWidth = frontCoverWidthDp + elevation,
                shadowHeight = frontCoverHeightDp + elevation,
                offsetX = frontCoverWidthDp * 0.5f,
                offsetY = 0.dp,
                alignment = Alignment.Center,
                clipShape = coverShape,
                shadowElevation = elevation,
                shadowOffsetX = 0.dp,
                shadowOffsetY = 0.dp,
                placeholderResId = 2131230995,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                rotation = 15.0f
            )
        }

        // Middle cover shifted to the left (cover 1)
        if (covers.coverCount() >= 2) {
            // Cover 1 mirrors cover 2, shifted left by half a width and tilted -15 degrees. It is
            // drawn after cover 2, so it overlaps cover 2 where the two meet.
            val coverUrl = covers.coverAt(1)

            CoverWithShadow(
                imageUrl = coverUrl.formatCount(frontCoverWidth.toInt()).orEmpty(),
                width = frontCoverWidthDp,
                height = frontCoverHeightDp,
                shadowWidth = frontCoverWidthDp + elevation,
                shadowHeight = frontCoverHeightDp + elevation,
                offsetX = -0.5f * frontCoverWidthDp,
                offsetY = 0.dp,
                alignment = Alignment.Center,
                clipShape = coverShape,
                shadowElevation = elevation,
                shadowOffsetX = 0.dp,
                shadowOffsetY = 0.dp,
                placeholderResId = 2131230995,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                rotation = -15.0f
            )
        }

        // Front cover (cover 0) - on top of everything
        if (covers.coverCount() >= 1) {
            // Cover 0 is the largest, with no offset or rotation. Its formatCount argument is the
            // truncated front width, for example 117 at maxWidth 300.
            val coverUrl = covers.coverAt(0)

            CoverWithShadow(
                imageUrl = coverUrl.formatCount(originalTotalWidth.toInt()).orEmpty(),
                width = totalWidthDp,
                height = totalHeightDp,
                shadowWidth = totalWidthDp + elevation,
                shadowHeight = totalHeightDp + elevation,
                offsetX = 0.dp,
                offsetY = 0.dp,
                alignment = Alignment.Center,
                clipShape = coverShape,
                shadowElevation = elevation,
                shadowOffsetX = 0.dp,
                shadowOffsetY = 0.dp,
                placeholderResId = 2131230995,
                contentDescription = null,
                contentScale = ContentScale.Crop
            )
        }
    }
}

/**
 * Column holding the label row, the title, optional progress and the action buttons. Its
 * visibility flags and favourite state all come from uiState.
 */
@Composable
private fun titleAndButtonsComponent(
    uiState: SeriesDetailsViewModel.UiState,
    strings: SeriesDetailsStrings,
    onFavoriteClick: () -> Unit,
    onStartNextBookClick: () -> Unit,
    modifier: Modifier = Modifier
) {

    Column(
        modifier = modifier
    ) {
        // Icon, series label, bullet and book count sit centred on one line, 8 apart.
        Row(
            horizontalArrangement = Arrangement.spacedBy(
                getPsdp(8),
                Alignment.CenterHorizontally
            ),
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.fillMaxWidth()
        ) {
            Image(
                painter = painterResource(R.drawable.me2_ic_series_active),
                contentDescription = null,
                colorFilter = ColorFilter.tint(QuasadexTheme.colors.onSurface),
            )
            Text(
                text = strings.seriesLabel,
                style = QuasadexTheme.typography.headlineSmall,
                color = QuasadexTheme.colors.onSurface,
            )
            Text(
                text = "•",
                style = QuasadexTheme.typography.bodyMedium,
                color = QuasadexTheme.colors.onSurfaceVariant,
            )
            // Every "%@" in the template is replaced by the number of books, so "%@ books" with 7
            // books becomes "7 books".
            Text(
                text = strings.booksCount.replace("%@", uiState.booksList.books.size.toString()),
                style = QuasadexTheme.typography.bodySmall,
                color = QuasadexTheme.colors.onSurfaceVariant,
            )
        }

        Spacer(modifier = Modifier.height(getPsdp(16)))

        Text(
            text = uiState.title,
            style = QuasadexTheme.typography.titleMedium,
            color = QuasadexTheme.colors.primary,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth()
        )


        // The 16 spacer sits inside the condition, so hiding the progress bar also removes its gap
        // above.
        if (uiState.showProgress) {
            Spacer(modifier = Modifier.height(getPsdp(16)))
            ReadingProgressComponent(
                progress = uiState.progress,
                heightDp = com.quasadex.bookshelf.utils.getPsdp(6),
                modifier = Modifier
                    .fillMaxWidth()
            )
        }

        // This gap is always present, whether or not the next book button follows.
        Spacer(modifier = Modifier.height(getPsdp(24)))

        // The 10 gap below the green button is shown only with the button, so the favourite button
        // moves up when it is hidden.
        if (uiState.startNextBookVisible) {
            GreenButton(
                text = strings.startNextBookBtn,
                onClick = onStartNextBookClick
            )
            Spacer(modifier = Modifier.height(getPsdp(10)))
        }

        // Label and heart icon both switch on isFavorite. The same callback is used in either
        // state, so the caller decides whether a click adds or removes the favourite.
        OutlinedButton(
            label = if (uiState.isFavorite) strings.unFavoriteBtn else strings.favoriteBtn,
            onClick = onFavoriteClick,
            iconRes = if (uiState.isFavorite) R.drawable.me2_ic_heart_filled else R.drawable.me2_ic_heart_normal,
        )
    }
}
