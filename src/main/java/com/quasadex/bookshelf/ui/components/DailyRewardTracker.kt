/*
 * Draws a daily reading reward card in Compose. The card has a purple panel with translucent
 * circles, a hexagon badge that shows a percentage over a trophy image, and a column with text, a
 * row of day checkmarks and a button. DailyRewardTracker chooses a dimension set from isTablet and
 * passes it to Background, which paints the panel behind the content lambda it receives. The
 * checkmark row is built by DailyReadsCheckmarks from the fulfilled and maximum day counts.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import com.quasadex.bookshelf.ui.theme.AppTheme
import com.quasadex.bookshelf.ui.theme.Theme
import com.WisdomEdition.Quasadex.Bookshelf.R
import ir.kaaveh.sdpcompose.sdp
import ir.kaaveh.sdpcompose.ssp

/**
 * percentage is shown unbounded as "$percentage%", so 150 shows as "150%". daysFulfilled and
 * maxDaysToFulfill go unchanged to the checkmark row. The two halves of the inner Row each take
 * weight 0.5, so each gets half the width left after the horizontal reducedPadding.
 */
@Composable
fun DailyRewardTracker(
    percentage: Int,
    daysFulfilled: Int,
    isTablet: Boolean,
    modifier: Modifier = Modifier,
    maxDaysToFulfill: Int = 5
) {
    // Both sets are read through composable getters, so a new DailyRewardTrackerDimens is built on
    // every recomposition.
    val dimens = if (isTablet) tabletDailyRewardTrackerDimens else phoneDailyRewardTrackerDimens
    Box(modifier = modifier.fillMaxWidth()) {
        Background(
            dimens = dimens,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimens.reducedPadding)
            ) {
                // Children of a Box draw in order, so the trophy image, added after the inner
                // badge Box, paints over the hexagon and the percentage circle.
                Box(modifier = Modifier.weight(0.5f)) {
                    Box(contentAlignment = Alignment.Center) {
                        // The hexagon's 66.sdp top and 37.sdp bottom padding sets the height of
                        // the inner Box, and the percentage circle is centred within that height.
                        Image(
                            painter = painterResource(id = R.drawable.hexagon),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(top = 66.sdp, bottom = 37.sdp)
                                .width(130.sdp)
                                .align(Alignment.TopEnd),
                            colorFilter = ColorFilter.tint(
                                if (isSystemInDarkTheme()) AppTheme.colors.onAccent
                                else AppTheme.colors.brandMidPurple
                            )
                        )
                        // RoundedCornerShape(100) means 100 percent corners, which turns the
                        // 62.sdp square into a circle. The clip comes before background so the
                        // fill stays round. wrapContentHeight lets the text keep its own height
                        // and centres it vertically in the circle.
                        AutoResizeText(
                            text = "$percentage%",
                            fontSizeRange = FontSizeRange(8.ssp, MaterialTheme.typography.headlineLarge.fontSize),
                            modifier = Modifier
                                .padding(top = 20.sdp)
                                .size(62.sdp)
                                .clip(RoundedCornerShape(100))
                                .background(AppTheme.colors.accent)
                                .wrapContentHeight(),
                            color = AppTheme.colors.onAccent,
                            textAlign = TextAlign.Center,
                            maxLines = 1,
                            style = MaterialTheme.typography.headlineLarge
                        )
                    }
                    Image(
                        painter = painterResource(id = R.drawable.trophies),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(top = 12.sdp, end = 10.sdp)
                            .width(175.sdp)
                            .align(Alignment.TopEnd),
                        contentScale = ContentScale.FillWidth
                    )
                }
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(0.5f)
                ) {
                    // The logo is drawn before the Column, so the text column paints over it where
                    // the two overlap.
                    LogoWithSatellite(
                        isTablet,
                        Modifier
                            .padding(top = 8.sdp, end = 66.sdp)
                            .align(Alignment.TopEnd)
                    )
                    Column(modifier = Modifier.padding(end = 48.sdp)) {
                        // The upper bound of fontSizeRange matches the 26.ssp in the style copy,
                        // so the text starts at 26.ssp and only shrinks to fit within three lines.
                        AutoResizeText(
                            text = "Read and\nget the reward!",
                            fontSizeRange = FontSizeRange(8.ssp, 26.ssp),
                            modifier = Modifier.padding(top = 30.sdp, bottom = 8.sdp),
                            color = AppTheme.extendedColors.onActivityHighlight,
                            maxLines = 3,
                            style = MaterialTheme.typography.headlineLarge.copy(fontSize = 26.ssp)
                        )
                        AutoResizeText(
                            text = "There is 3 days left before the new reward",
                            fontSizeRange = FontSizeRange(8.ssp, MaterialTheme.typography.headlineMedium.fontSize),
                            modifier = Modifier.padding(bottom = 16.sdp),
                            color = AppTheme.extendedColors.onActivityHighlight,
                            maxLines = 2,
                            style = MaterialTheme.typography.headlineMedium
                        )
                        DailyReadsCheckmarks(
                            daysFulfilled = daysFulfilled,
                            maxDaysToFulfill = maxDaysToFulfill,
                            isTablet = isTablet,
                            modifier = Modifier.padding(bottom = 25.sdp)
                        )
                        GreenButton("GET REWARD", {})
                    }
                }
            }
        }
    }
}

/**
 * For each index from 0 to maxDaysToFulfill - 1, this draws one checkmark, followed by a 4.sdp
 * spacer except after the last one. Day it + 1 counts as done when it is at most daysFulfilled.
 * For example, daysFulfilled = 2 and max = 5 give two solid marks and three faded ones. A
 * daysFulfilled of 0 or less fades every mark, a value above the max fills every mark, and a max
 * of 0 draws nothing.
 */
@Composable
fun DailyReadsCheckmarks(
    daysFulfilled: Int,
    maxDaysToFulfill: Int,
    isTablet: Boolean,
    modifier: Modifier = Modifier,
) {
        val fulfilled = AppTheme.colors.tertiary
        // The faded colour is the same tertiary colour at 30% alpha, so done and pending marks
        // differ only in opacity.
        val unfulfilled: Color = fulfilled.copy(alpha = 0.3f)
        LazyRow(
            modifier = modifier
        ) {
            items(count = maxDaysToFulfill) {
                Checkmark(
                    color = if (it + 1 <= daysFulfilled) fulfilled else unfulfilled,
                    size = 20.sdp,
                    isTablet = isTablet
                )
                if (it + 1 < maxDaysToFulfill) {
                    Spacer(
                        modifier = Modifier
                            .width(4.sdp)
                    )
                }
            }
        }
}

/**
 * The panel uses matchParentSize, so its size follows the content and does not add to it.
 * content() is emitted after the panel, so it draws on top.
 */
@Composable
private fun Background(
    dimens: DailyRewardTrackerDimens,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit
) {
    // The large shape from the theme is copied with square top-start and bottom-end corners, which
    // leaves only the other two corners rounded.
    val panelShape = MaterialTheme.shapes.extraLarge.copy(
        topStart = CornerSize(0.sdp),
        bottomEnd = CornerSize(0.sdp)
    )
    // The corner radius equals dimens.height, which is at least half of each circle's side, so
    // Compose clamps it and every box clipped with this shape becomes a circle. This includes the
    // smaller lineHeight box.
    val circleShape = RoundedCornerShape(dimens.height)
    Box(
        modifier = modifier
    ) {
        Box(
            modifier = Modifier
                .clip(panelShape)
                .matchParentSize()
                .background(AppTheme.extendedColors.activityHighlight)
                .padding(end = dimens.reducedPadding)
        ) {
            // Decorative translucent circles around the panel edges
            Box(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .size(dimens.height)
                    .offset(x = -(dimens.height / 2), y = -(dimens.height / 2))
                    .clip(circleShape)
                    .alpha(0.2f)
                    .background(AppTheme.colors.brandMidPurple)
            )
            // The panel's end padding of reducedPadding keeps this row that far from the right
            // edge.
            Row(
                modifier = Modifier.align(Alignment.BottomEnd),
                verticalAlignment = Alignment.Bottom
            ) {
                // The bottom padding of wormHoleTopSpacerSize lifts the small circle 6.sdp above
                // the panel bottom on phones, with lineWidth of space between it and the large
                // circle.
                Box(
                    modifier = Modifier
                        .padding(bottom = dimens.wormHoleTopSpacerSize)
                        .size(dimens.lineHeight)
                        .clip(circleShape)
                        .alpha(0.5f)
                        .background(AppTheme.colors.brandMidPurple)
                )
                Spacer(
                    modifier = Modifier
                        .width(dimens.lineWidth)
                )
                // Offsetting by half the height (33.sdp on phones) pushes the lower half below the
                // panel. The panel clip cuts it off, so only a half circle shows along the bottom
                // edge.
                Box(
                    modifier = Modifier
                        .size(dimens.height)
                        .offset(x = 0.sdp, y = dimens.height / 2)
                        .clip(circleShape)
                        .alpha(0.2f)
                        .background(AppTheme.colors.brandMidPurple)
                )
            }
        }
        content()
    }
}

/**
 * This preview renders a 1080×2340 px, 440 dpi phone at 50% with 2 of the default 5 days done.
 */
@Preview(
    name = "Background Preview",
    device = "spec:width=1080px,height=2340px,dpi=440",
    showSystemUi = true
)
@Composable
fun DailyRewardTrackerPreview() {
    Theme {
        DailyRewardTracker(
            percentage = 50,
            daysFulfilled = 2,
            isTablet = false
        )
    }
}

private val phoneDailyRewardTrackerDimens: DailyRewardTrackerDimens
    @Composable
    get() =
        DailyRewardTrackerDimens(
            width = 46.sdp,
            height = 66.sdp,
            reducedPadding = 16.sdp,
            lineHeight = 25.sdp,
            wormHoleTopSpacerSize = 6.sdp,
            lineWidth = 28.sdp
        )

/**
 * This set is chosen when isTablet is true.
 */
private val tabletDailyRewardTrackerDimens: DailyRewardTrackerDimens
    @Composable
    get() =
        DailyRewardTrackerDimens(
            width = 46.sdp,
            height = 66.sdp,
            reducedPadding = 16.sdp,
            lineHeight = 25.sdp,
            wormHoleTopSpacerSize = 6.sdp,
            lineWidth = 28.sdp
        )
