/*
 * Draws a banner of logo cells, with an optional section header, either as one row or as a grid.
 * The column count and the layout style both come from the home UI state for the current
 * orientation. The column count sets an equal weight for every cell. Each cell shows a square
 * image that sends its item's action through the callback when tapped, with a centered styled
 * label below it.
 */
package app.banner

import app.banner2.LogosBanner
import app.banners.BannerAction as Action
import app.banners.LogosBannerItem
import app.common.pickMargin
import app.extensions.bannerUrl
import app.theme2.QuasadexTheme
import com.quasadex.bookshelf.ui.components.SectionLabel
import com.quasadex.bookshelf.utils.getPsdp
import com.quasadex.shared.utils.LayoutType
import com.quasadex.shared.viewmodels.HomeViewModel
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import coil.compose.AsyncImage

@Composable
fun LogosBannerComponent(
    isLandscape: Boolean,
    isLarge: Boolean,
    uiState: HomeViewModel.UiState,
    data: LogosBanner,
    onActionTriggered: (Action) -> Unit,
    modifier: Modifier = Modifier,
    tint: Color = QuasadexTheme.colors.inverseSurface
) {
    // The column count is kept as a Float so that it can divide item counts and form weights. It
    // is truncated back to Int for chunking and padding.
    val columnSize = uiState.logosBannerColumnSizes.pickMargin(
        isLandscape
    ).toFloat()
    // Every cell and every padding spacer gets this same weight, so the items in a row share its
    // width equally. With 4 columns, each weight is 0.25.
    val cell = 1f / columnSize
    // The horizontal style puts all items in a single row. Any other style wraps them into a grid.
    val horizontal = uiState.logosBannerLayoutStyle.select(isLandscape) == LayoutType.HORIZONTAL
    Column(
        modifier = modifier.fillMaxWidth()
    ) {
        // The header is shown only when it is neither null nor empty. The `?: ""` only satisfies
        // the nullable type.
        if (data.header.isNullOrEmpty().not()) {
            SectionLabel(label = data.header ?: "")
        }

        if (horizontal) {
            // The row takes the share of full width that these items would fill as grid columns.
            // For example, 2 items with 4 columns give a fraction of 0.5, so each cell is about as
            // wide as a cell in a full 4-column row.
            Row(
                modifier = Modifier.fillMaxWidth(data.items.size / columnSize),
                horizontalArrangement = Arrangement.spacedBy(getPsdp(10))
            ) {
                data.items.forEach { item ->
                    Cell(
                        item = item,
                        color = tint,
                        onActionTriggered = onActionTriggered,
                        modifier = Modifier.weight(cell)
                    )
                }
            }
        } else {
            // Items are split into rows of columnSize cells each
            data.items.chunked(columnSize.toInt()).let { rows ->
                Column(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    rows.forEach { items ->
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(getPsdp(10))
                        ) {
                            items.forEach { item ->
                                Cell(
                                    item = item,
                                    color = tint,
                                    onActionTriggered = onActionTriggered,
                                    modifier = Modifier.weight(cell)
                                )
                            }
                            // A last row with fewer items keeps the empty cells' weights, so its
                            // cells stay the width of the cells above
                            repeat(columnSize.toInt() - items.size) {
                                Spacer(modifier = Modifier.weight(cell))
                            }
                        }
                        // The 16-unit vertical gap goes between rows but is skipped after the last
                        // row.
                        if (rows.indexOf(items) < rows.size - 1) {
                            Spacer(modifier = Modifier.height(getPsdp(16)))
                        }
                    }
                }
            }
        }
    }
}

/**
 * The parent passes in the weight modifier, so the cell's width is set by the row it sits in.
 */
@Composable
private fun Cell(
    item: LogosBannerItem,
    color: Color,
    onActionTriggered: (Action) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The image is square, clipped to the theme's medium shape and fitted without cropping.
        // Only taps on the image, not on the label, send the item's action.
        AsyncImage(
            model = item.imageUrl.url.bannerUrl,
            contentDescription = null,
            modifier = Modifier
                .aspectRatio(1f)
                .clip(MaterialTheme.shapes.medium)
                .clickable(onClick = { onActionTriggered(item.action) }),
            contentScale = ContentScale.Fit
        )
        Spacer(modifier = Modifier.height(getPsdp(10)))
        // The label falls back to titleMedium and is centered across the full cell width. It is
        // tinted with the color passed down from the component, which is inverseSurface by
        // default.
        BannerStyledTextComponent(
            data = item.label,
            fallbackStyle = QuasadexTheme.typography.titleMedium,
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            color = color
        )
    }
}
