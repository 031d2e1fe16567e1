/*
 * Draws a reward banner: a row split evenly between a text column and an image panel, with a round
 * logo drawn over the top centre. All sizes come from one of two RewardDimens sets chosen by
 * isTablet. The image panel stacks a clipped, border-coloured box under an asynchronously loaded
 * image, and the image's padding and corner radius are derived from the same values so a strip of
 * border shows around it. A preview renders the tablet variant inside AppTheme.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import coil.compose.AsyncImage
import com.WisdomEdition.Quasadex.Bookshelf.R
import com.quasadex.bookshelf.ui.theme.AppTheme
import com.quasadex.bookshelf.utils.scaledDp
import com.quasadex.bookshelf.utils.scaledSp

/**
 * Both colour defaults are read from AppTheme at the call site. backgroundColor fills the text
 * column and also the image panel behind the clipped border box, so the cut-away corners of the
 * border blend into the card.
 */
@Composable
fun Reward(
    imageUrl: String,
    isTablet: Boolean,
    modifier: Modifier = Modifier,
    borderColor: Color = AppTheme.colors.rewardBorderColor,
    backgroundColor: Color = AppTheme.colors.rewardCardBackground
) {
    // Both dimension sets come from @Composable getters, so they can only be read inside
    // composition and are rebuilt each time this runs.
    val dimens = if (isTablet) tabletRewardDimens else phoneRewardDimens
    // Zeroing bottomStart and topEnd of the theme's extraLarge shape leaves only topStart and
    // bottomEnd rounded. The two uses below each alter one more corner.
    val rewardShape = MaterialTheme.shapes.extraLarge.copy(
        bottomStart = CornerSize(0.scaledDp),
        topEnd = CornerSize(0.scaledDp)
    )

    // The Image is declared after the Row, so it is drawn on top of it.
    Box(
        modifier = modifier.wrapContentSize()
    ) {
        // Each child takes weight(1f), so the text column and the image panel get equal widths.
        Row(
            modifier = Modifier.fillMaxSize()
        ) {
            // Text card on the left side
            Column(
                modifier = Modifier
                    .weight(1f)
                    .background(backgroundColor)
                    .padding(
                        start = dimens.cardMarginStart,
                        top = dimens.cardMarginTop,
                        end = dimens.cardMarginEnd,
                        bottom = dimens.cardMarginBottom
                    ),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                AutoResizeText(
                    text = "Lorem ipsum dolor sit amet consectetur. Vestibulum massa eget",
                    fontSizeRange = FontSizeRange(8.scaledSp, MaterialTheme.typography.headlineSmall.fontSize),
                    color = AppTheme.colors.rewardTextPrimary,
                    maxLines = 3,
                    style = MaterialTheme.typography.headlineSmall,
                )

                // afterTipSpacer sits below the first text and afterLabelSpacer below the second,
                // before the button.
                Spacer(modifier = Modifier.height(dimens.afterTipSpacer))
                AutoResizeText(
                    text = "There are 3 days left before the new reward",
                    fontSizeRange = FontSizeRange(8.scaledSp, MaterialTheme.typography.labelLarge.fontSize),
                    color = AppTheme.colors.rewardTextPrimary,
                    maxLines = 2,
                    style = MaterialTheme.typography.labelLarge,
                )
                Spacer(modifier = Modifier.height(dimens.afterLabelSpacer))
                GreenButton(
                    text = "GET REWARD",
                    onClick = {},
                )
            }

            // Main image section on the right side
            Box(
                modifier = Modifier.weight(1f, fill = true)
            ) {
                // Border colour shown around the image
                Box(
                    modifier = Modifier
                        .background(backgroundColor)
                        .matchParentSize()
                        .padding(top = dimens.topOffset)
                        .clip(rewardShape.copy(bottomEnd = CornerSize(0.scaledDp)))
                        .background(borderColor)
                )

                // The image is inset only at the start and top. With the phone values it sits 8
                // from the start edge and 2 + 8 = 10 from the top, while the border box begins at
                // 2, so 8 of border shows on those two sides. Its topStart radius is 22 − 8 = 14.
                // aspectRatio 1.36 sets its height from the panel width, and the placeholder
                // drawable fills it until loading completes.
                AsyncImage(
                    model = imageUrl,
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = dimens.imageBorder, top = dimens.topOffset + dimens.imageBorder)
                        // Width to height ratio of the reward artwork
                        .aspectRatio(1.36f)
                        .clip(rewardShape.copy(topStart = CornerSize(dimens.cornerRadius - dimens.imageBorder))),
                    contentScale = ContentScale.Crop,
                    placeholder = painterResource(R.drawable.tmp_image_reward)
                )
            }
        }

        // Logo overlay at the top
        Image(
            painter = painterResource(R.drawable.logo_round_circle),
            contentDescription = null,
            modifier = Modifier
                .size(dimens.logoSize)
                .align(Alignment.TopCenter)
        )
    }
}

/**
 * Renders at a fixed 786 by 786 size, so the half-width panels and the logo overlay can be checked
 * at tablet proportions.
 */
@Preview(showBackground = true, widthDp = 786, heightDp = 786)
@Composable
fun RewardPreview() {
    AppTheme {
        Reward(
            imageUrl = "https://storage.example/images/lynx.jpeg",
            isTablet = true
        )
    }
}

// Values in constructor order: image border, corner radius, top offset, card bottom, end, start and top margins,
// logo size, spacer after the label, spacer after the tip
private val phoneRewardDimens: RewardDimens
    /**
     * Being a getter, this builds a new RewardDimens on every read instead of holding one stored
     * instance.
     */
    @Composable get() = RewardDimens(
        8.scaledDp,
        22.scaledDp,
        2.scaledDp,
        62.scaledDp,
        20.scaledDp,
        30.scaledDp,
        30.scaledDp,
        16.scaledDp,
        16.scaledDp,
        27.scaledDp
    )

/**
 * Holds the same ten values, in the same order, as the phone set.
 */
private val tabletRewardDimens: RewardDimens
    @Composable get() = RewardDimens(
        8.scaledDp,
        22.scaledDp,
        2.scaledDp,
        62.scaledDp,
        20.scaledDp,
        30.scaledDp,
        30.scaledDp,
        16.scaledDp,
        16.scaledDp,
        27.scaledDp
    )
