/*
 * Draws a category header: a rounded panel with faint accent circles, a category icon over a title
 * on the left half, a row of three cover slots with dividers on the right half, and a logo pinned
 * to the top end. CategoryListHeader picks a dimension set by isTablet and passes it, with the
 * logo dimensions from createLogoWithSatelliteDimens, to Background, CoverItem and CoverDivider.
 * Vertical offsets are derived from the logo size, so the panel, text and covers line up against
 * where the logo sits.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import com.quasadex.bookshelf.ui.theme.AppTheme
import com.quasadex.bookshelf.ui.theme.theme
import com.WisdomEdition.Quasadex.Bookshelf.R
import coil.compose.AsyncImage
import com.quasadex.bookshelf.utils.scaledDp
import com.quasadex.bookshelf.utils.scaledSp

private val phoneCategoryListHeaderDimens: CategoryListHeaderDimens
    @Composable
    get() = CategoryListHeaderDimens(
        46.scaledDp,
        66.scaledDp,
        16.scaledDp,
        25.scaledDp,
        6.scaledDp,
        8.scaledDp,
        96.scaledDp,
        16.scaledDp,
        8.scaledDp,
        1.scaledDp,
        8.scaledDp,
        58.scaledDp,
        16.scaledDp,
        20.scaledDp
    )

/**
 * Chosen instead of the phone set when isTablet is true.
 */
private val tabletCategoryListHeaderDimens: CategoryListHeaderDimens
    @Composable
    get() = CategoryListHeaderDimens(
        46.scaledDp,
        66.scaledDp,
        16.scaledDp,
        25.scaledDp,
        6.scaledDp,
        8.scaledDp,
        96.scaledDp,
        16.scaledDp,
        8.scaledDp,
        1.scaledDp,
        8.scaledDp,
        58.scaledDp,
        16.scaledDp,
        20.scaledDp
    )

/**
 * Rounded panel plus decorative accent circles.
 */
@Composable
private fun Background(
    dimens: CategoryListHeaderDimens,
    dimensLogo: LogoWithSatelliteDimens,
    modifier: Modifier = Modifier
) {
    // Only top-end and bottom-start corners keep the extraLarge rounding; the other two are made
    // square.
    val backgroundShape = MaterialTheme.shapes.extraLarge.copy(
        topStart = CornerSize(0.scaledDp),
        bottomEnd = CornerSize(0.scaledDp)
    )
    // With corner radius arcRadius on a box whose side is arcRadius, the radius is at least half
    // the side, so each decoration renders as a full circle.
    val circleShape = RoundedCornerShape(dimens.arcRadius)
    // Top padding starts the panel at the logo's vertical centre, e.g. logo 40 and offset 10 give
    // 30, so the logo straddles the panel's top edge; clip comes before background so the colour
    // follows the shape.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = dimensLogo.logo / 2 + dimensLogo.logoTopOffset)
            .clip(backgroundShape)
            .background(AppTheme.colors.headerBackground)
    ) {
        // Decorations are confined to the left half of the panel.
        Box(modifier = Modifier.fillMaxWidth(0.5f)) {
            // Offset by half its size puts the circle's centre on the panel's top-start corner;
            // the panel clip trims the outside, leaving one quarter visible.
            Box(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .size(dimens.arcRadius)
                    .offset(x = -(dimens.arcRadius / 2), y = -(dimens.arcRadius / 2))
                    .clip(circleShape)
                    .alpha(0.2f)
                    .background(AppTheme.palette.accent)
            )
            // Small dot, spacer and half circle grouped at the end of the left half.
            Row(modifier = Modifier.align(Alignment.TopEnd)) {
                // Dot of size arcStrokeWidth, pushed down from the top edge by arcPaddingTop and
                // drawn at half opacity.
                Box(
                    modifier = Modifier
                        .padding(top = dimens.arcPaddingTop)
                        .size(dimens.arcStrokeWidth)
                        .clip(circleShape)
                        .alpha(0.5f)
                        .background(AppTheme.palette.accent)
                )
                Spacer(modifier = Modifier.width(dimens.arcSpacing))
                // Shifted up by half its size so its centre sits on the panel's top edge and the
                // clip leaves only the lower half.
                Box(
                    modifier = Modifier
                        .size(dimens.arcRadius)
                        .offset(x = 0.scaledDp, y = -(dimens.arcRadius / 2))
                        .clip(circleShape)
                        .alpha(0.2f)
                        .background(AppTheme.palette.accent)
                )
            }
        }
    }
}

@Composable
private fun CoverItem(
    dimens: CategoryListHeaderDimens,
    imageUrl: String,
    isTablet: Boolean,
    placeholder: Int,
    modifier: Modifier = Modifier
) {
    // Ничего не отображает
}

/**
 * Fixed-width divider placed between cover slots.
 */
@Composable
private fun CoverDivider(dimens: CategoryListHeaderDimens) {
    HorizontalDivider(
        modifier = Modifier
            .width(dimens.dividerWidth),
        color = AppTheme.colors.divider
    )
}

/**
 * Public entry point; placeholder is shown by the icon image until its URL loads.
 */
@Composable
fun CategoryListHeader(
    categoryIconUrl: String,
    imageUrl1: String,
    imageUrl2: String,
    imageUrl3: String,
    text: String,
    isTablet: Boolean,
    modifier: Modifier = Modifier,
    placeholder: Int = R.drawable.parrot
) {
    // Both sets go through the same CategoryListHeaderDimens constructor, so swapping devices
    // changes only values, not layout.
    val dimens = if (isTablet) tabletCategoryListHeaderDimens else phoneCategoryListHeaderDimens
    // Logo dimensions drive the vertical offsets of the panel, text column and covers below.
    val dimensLogo = createLogoWithSatelliteDimens(isTablet)

    // Children are stacked in order, so the logo, added last, draws over the background and
    // content.
    Box(
        modifier = modifier
            .fillMaxWidth()
    ) {
        // Фон
        Background(
            dimens = dimens,
            dimensLogo = dimensLogo,
            modifier = Modifier
                .matchParentSize()
                .padding(bottom = dimens.backgroundBottomPadding)
        )

        // Two weight(1f) children split the row width evenly between the text column and the
        // covers.
        Row(
            modifier = Modifier.padding(horizontal = dimens.cardPadding),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Колонка с иконкой категории и текстом
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(
                        top = dimensLogo.logo / 2 + dimensLogo.logoTopOffset - dimens.textTopInset,
                        end = dimens.textEndPadding
                    )
            ) {
                // requiredWidth forces cardMaxWidth even if the column is narrower; aspectRatio
                // 0.75 makes height width divided by 0.75, e.g. 60 wide gives 80 high.
                AsyncImage(
                    model = categoryIconUrl,
                    contentDescription = null,
                    modifier = Modifier
                        .requiredWidth(dimens.cardMaxWidth)
                        .aspectRatio(0.75f)
                        .clip(MaterialTheme.shapes.medium)
                        .background(AppTheme.palette.accent),
                    placeholder = painterResource(placeholder),
                    contentScale = ContentScale.Inside
                )
                // Gap between the icon and the title.
                Spacer(Modifier.height(dimens.iconTextSpacing))
                // Passes a size range from 8 scaled sp up to the headlineLarge size, together with
                // a three-line cap.
                AutoResizeText(
                    text,
                    FontSizeRange(8.scaledSp, MaterialTheme.typography.headlineLarge.fontSize),
                    color = AppTheme.palette.text,
                    maxLines = 3,
                    style = MaterialTheme.typography.headlineLarge
                )
            }

            // Top padding puts the covers below the logo's bottom edge: logo size plus its offset
            // plus coversTopPadding.
            Box(modifier = Modifier.weight(1f)) {
                // Ряд обложек
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = dimens.coversTopPadding + dimensLogo.logo + dimensLogo.logoTopOffset)
                ) {
                    // One weighted modifier shared by all three slots gives them equal widths
                    // after the dividers take their fixed widths.
                    val coverModifier = Modifier.weight(1f)
                    CoverItem(dimens, imageUrl1, isTablet, placeholder, coverModifier)
                    CoverDivider(dimens)
                    CoverItem(dimens, imageUrl2, isTablet, placeholder, coverModifier)
                    CoverDivider(dimens)
                    CoverItem(dimens, imageUrl3, isTablet, placeholder, coverModifier)
                }
            }
        }

        // Логотип справа сверху
        LogoWithSatellite(
            isTablet = isTablet,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(end = dimens.logoEndPadding)
        )
    }
}

/**
 * Phone layout rendered with sample data inside the app theme.
 */
@Preview("Category List Header (phone)", widthDp = 320, heightDp = 480)
@Composable
fun CategoryListHeaderPreview() {
    theme {
        val pharaoh = PreviewData.sampleEditiondata()
        CategoryListHeader(
            text = pharaoh.title,
            imageUrl1 = pharaoh.book1cover,
            imageUrl2 = pharaoh.book2cover,
            imageUrl3 = pharaoh.book3cover,
            isTablet = false,
            categoryIconUrl = pharaoh.iconUrl
        )
    }
}
