/*
 * Renders a horizontally scrolling row of tappable icon cards, each an image tile above a styled
 * label. The top-level composable computes one shared cell width from the screen width, the column
 * count for the orientation and a fixed gap. It then lays out one Cell per banner item, each
 * followed by a spacer. Each Cell passes its item's action to the caller's callback when tapped,
 * and no state is held here, so the width is recomputed on every recomposition.
 */
package app.banner

import app.banners.BannerAction
import app.banners.IconsBannerItem
import app.common.pickDimension
import app.extensions.bannerColor
import app.extensions.bannerUrl
import screen.screenWidthWithoutPadding
import app.banner2.IconsBanner
import app.theme2.QuasadexTheme
import com.quasadex.bookshelf.ui.components.AppColumnContainerDefaults
import com.quasadex.bookshelf.utils.getPsdp
import com.quasadex.shared.viewmodels.HomeViewModel
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.times
import coil.compose.AsyncImage
import kotlin.math.floor

/**
 * Lazy-row banner of icon cards. The cell width is derived from the column
 * count for the current orientation, so that the cells and the gaps between
 * them fill the available width; a fractional count leaves the next cell
 * partly visible.
 */
@Composable
fun IconsBannerComponent(
    isLandscape: Boolean,
    isLoading: Boolean,
    uiState: HomeViewModel.UiState,
    data: IconsBanner,
    onActionTriggered: (BannerAction) -> Unit,
    modifier: Modifier = Modifier,
) {

    // The same gap feeds both the width formula and the spacer after each cell, so the two must
    // change together.
    val spacingBetween = 10.getPsdp()

    // Example: with 360 available width, 16 padding, 3.5 cells per row and a gap of 10, floor
    // gives 3 whole cells and 2 gaps of 10, so (360 - 16 - 20) / 3.5 is about 92.6 per cell.
    val size: Dp = run {
        val screenWidth =
            screenWidthWithoutPadding()

        // Only whole cells get a gap in the formula; the fractional part of the count is the
        // partly visible cell.
        val iconPerRow =
            uiState.iconsBannerColumnSizes.pickDimension(
                isLandscape,
            )
        ((screenWidth - AppColumnContainerDefaults.horizontalPadding)
                - (floor(iconPerRow) - 1).times(spacingBetween)) / iconPerRow
    }

    /* ---- UI -------------------------------------------------------------- */
    LazyRow(
        modifier = modifier.fillMaxWidth(),
    ) {
        items(
            count = data.items.size,
        ) { index ->
            Cell(
                item = data.items[index],
                size = size,
                onAction = onActionTriggered,
            )
            // The spacer follows every cell, including the last, so the row ends with one trailing
            // gap.
            Spacer(modifier = Modifier.size(spacingBetween))
        }
    }
}

/* -------------------------------------------------------------------- */
/*  CELL                                                                */
/* -------------------------------------------------------------------- */
@Composable
private fun Cell(
    item: IconsBannerItem,
    size: Dp,
    onAction: (BannerAction) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.width(size).wrapContentHeight(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Height follows width at 1.78 to 1, so a cell 92.6 wide gets a tile about 52 high. Clip
        // comes before background and clickable so both the colour and the touch ripple keep the
        // rounded corners of 15. Padding comes last so the image sits 2 inside the coloured edge.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1.78f)
                .clip(
                    MaterialTheme.shapes.large.copy(
                        topStart = CornerSize(15.getPsdp()),
                        topEnd = CornerSize(15.getPsdp()),
                        bottomStart = CornerSize(15.getPsdp()),
                        bottomEnd = CornerSize(15.getPsdp()),
                    ),
                )
                .background(
                    color = item.backgroundColor.bannerColor,
                )
                .clickable { onAction(item.action) }
                .padding(2.getPsdp()),
        ) {
            // matchParentSize fills the padded area, and Crop scales the image to cover it,
            // trimming whatever overflows instead of leaving empty bands.
            AsyncImage(
                modifier = Modifier
                    .matchParentSize(),
                model = item.imageUrl.url.bannerUrl,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                alignment = Alignment.Center,
            )
        }
        // The label sits below the tile across the full cell width, centred, with the theme's
        // label style passed as the fallback.
        BannerStyledTextComponent(
            data = item.label,
            fallbackStyle = QuasadexTheme.typography.label,
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
        )
    }
}
