/*
 * Draws a home banner that shows an image with styled text, an action button and a set of book
 * covers. The UI state supplies a layout style and a column count for the current orientation. The
 * layout style chooses between a horizontal and a stacked arrangement, and the column count sets
 * how many covers share a row. Cover width comes from the screen width minus the container padding
 * and the gaps between columns. The button receives onActionTriggered directly, and each cover
 * converts itself to a BannerAction before calling it.
 */
package app.banner

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import app.banner2.EmbeddedBooksBanner
import app.banner2.takeCovers
import app.banners.BannerAction
import app.extensions.bannerColor
import app.extensions.bannerUrl
import app.common.pickMargin
import screen.currentScreenWidth
import app.theme2.QuasadexTheme
import coil.compose.AsyncImage
import com.quasadex.bookshelf.ui.components.AppColumnContainerDefaults
import com.quasadex.bookshelf.ui.components.CoverComponent
import com.quasadex.bookshelf.utils.getPsdp
import com.quasadex.shared.models.toBannerAction
import com.quasadex.shared.utils.LayoutType
import com.quasadex.shared.viewmodels.HomeViewModel

/**
 * isLarge is used only when choosing covers through takeCovers, and isLandscape also selects the
 * column count and layout style.
 */
@Composable
fun EmbeddedBooksBannerComponent(
    isLandscape: Boolean,
    isLarge: Boolean,
    uiState: HomeViewModel.UiState,
    data: EmbeddedBooksBanner,
    onActionTriggered: (BannerAction) -> Unit,
    modifier: Modifier = Modifier
) {
    
    val backgroundShape = MaterialTheme.shapes.large
    
    // Extract layout configuration
    val columnSize = uiState.embeddedBooksBannerColumnSizes.pickMargin(isLandscape)
    val layoutStyle = uiState.embeddedBooksBannerLayoutStyle.select(isLandscape)
    val isHorizontal = layoutStyle == LayoutType.HORIZONTAL

    // Calculate adaptive spacing based on the layout style
    val verticalOutsideSpace = if (isHorizontal) {
        // Horizontal layouts get a wider side inset than stacked ones. This value is applied as
        // horizontal padding around the image and text.
        60.getPsdp()
    } else {
        32.getPsdp()
    }

    val globalSpace = currentScreenWidth()
    
    // Calculate inside space (gap between covers)
    val insideSpace = if (isHorizontal) {
        40.getPsdp()
    } else {
        50.getPsdp()
    }

    // Calculate cover width for perfect alignment
    // Use consistent padding from AppColumnContainerDefaults
    val totalPadding = AppColumnContainerDefaults.horizontalPadding
    val availableBannerWidth =
        globalSpace - (totalPadding * 2)
    // This counts one gap per column (columnSize gaps, not columnSize minus one). For example,
    // with a screen width of 400, padding of 16, 4 columns and gaps of 40: 368 minus 160 gives
    // 208, so each cover is 52 wide. The division assumes columnSize is positive.
    val totalSpacingWidth = insideSpace * columnSize
    val coverWidth = (availableBannerWidth - totalSpacingWidth) / columnSize

    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(data.backgroundColor.bannerColor, backgroundShape)
            .padding(
                top = 32.getPsdp(),
                bottom = 16.getPsdp()
            )
    ) {
        // Image and text sit side by side when horizontal and are stacked and centred otherwise.
        // The button and covers below are shared by both branches.
        if (isHorizontal) {
            Row(
                modifier = Modifier.padding(horizontal = verticalOutsideSpace),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The image takes 28% of the row width, and the text fills what remains after the
                // 50-wide spacer.
                AsyncImage(
                    model = data.image.url.bannerUrl,
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth(0.28f),
                    contentScale = ContentScale.FillWidth
                )
                Spacer(Modifier.width(50.getPsdp()))
                BannerStyledTextComponent(
                    data.text,
                    QuasadexTheme.typography.bannerText,
                    Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Start
                )
            }
        } else {
            Column(
                modifier = Modifier.padding(horizontal = verticalOutsideSpace),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // In the stacked layout the image is given 60% of the width and keeps its aspect
                // ratio through FillWidth.
                AsyncImage(
                    model = data.image.url.bannerUrl,
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth(0.6f),
                    contentScale = ContentScale.FillWidth
                )
                Spacer(Modifier.height(24.getPsdp()))
                BannerStyledTextComponent(
                    data.text,
                    QuasadexTheme.typography.bannerText,
                    textAlign = TextAlign.Start
                )
            }
        }

        Spacer(Modifier.height(2.getPsdp()))
        // The button is pinned to the end edge, inset by 16, and sits between two thin spacers.
        BannerButtonComponent(
            data.button,
            onActionTriggered,
            Modifier
                .align(Alignment.End)
                .padding(end = 16.getPsdp()),
        )
        Spacer(Modifier.height(2.getPsdp()))

        val covers = data.takeCovers(columnSize, isLarge, isLandscape)
        // The horizontal style places every cover returned by takeCovers in a single row, whatever
        // their count, while each cover keeps the width computed for columnSize.
        if (isHorizontal) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly
            ) {
                for (cover in covers) {
                    CoverComponent(
                        cover,
                        coverWidth,
                        titleColor = data.coverTitleColor.bannerColor,
                        onClick = { onActionTriggered(cover.toBannerAction()) }
                    )
                }
            }
            Spacer(Modifier.height(16.getPsdp()))
        } else {
            // Split the covers into rows of columnSize covers each
            val coverRows = covers.chunked(columnSize)
            Column(modifier = Modifier.fillMaxWidth()) {
                for (row in coverRows) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceEvenly
                    ) {
                        for (cover in row) {
                            CoverComponent(
                                cover,
                                coverWidth,
                                titleColor = data.coverTitleColor.bannerColor,
                                onClick = { onActionTriggered(cover.toBannerAction()) }
                            )
                        }
                    }
                    // A spacer follows every row, including the last, so the bottom gap matches
                    // the horizontal branch.
                    Spacer(Modifier.height(16.getPsdp()))
                }
            }
        }
    }
}
