/*
 * Draws a promotional banner with an illustration, a title and a button, laid out side by side
 * when the screen is landscape or a tablet and stacked otherwise. ReadingActivityBanner puts a
 * decorated background box and ReadingActivityContent in one outer Box. The content is the only
 * child that sizes itself, so it sets the banner's size and the background follows through
 * matchParentSize. The decorations are drawn inside the background: a half circle from
 * drawHalfCircle, a clipped corner circle and, in wide layouts, a small dot.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview

import com.WisdomEdition.Quasadex.Bookshelf.R
import com.quasadex.bookshelf.ui.theme.AppTheme
import com.quasadex.bookshelf.utils.Dimens

@Composable
fun ReadingActivityBanner(
    isLandscape: Boolean = false,
    isTablet: Boolean = false,
    titleString:String,
    btnString:String,
    onClick:()->Unit,
    modifier:Modifier = Modifier
) {
    // Either flag selects the wide layout, and this one value drives the content arrangement, the
    // corner circle offsets and whether the dot is drawn.
    val horizontalContent = isLandscape || isTablet
    // Theme shape with square top-start and bottom-end corners
    val bannerShape =  MaterialTheme.shapes.large.copy(
        topStart = CornerSize(Dimens.dimen(0)),
        bottomEnd = CornerSize(Dimens.dimen(0))
    )
    Box(
        modifier = Modifier
            .fillMaxWidth()
    )  {
        // Base background box
        val centerPadding = Dimens.dimen(23)
        // matchParentSize copies the outer Box's content-driven size, and the dimen(23) bottom
        // padding ends the coloured area above the content's bottom, so the lower part of the
        // button area hangs below it. The caller's modifier lands here, not on the outer Box.
        Box(
            modifier = modifier
                .fillMaxWidth()
                .matchParentSize()
                .padding(bottom = centerPadding)
                .background(AppTheme.colors.bannerBackground, bannerShape)
        ) {
            val halfCircleHeight = Dimens.dimen(50)
            val topPadding = Dimens.dimen(10)
            // With no alignment it sits at the background's top-start, and drawHalfCircle centres
            // the circle on the canvas's left edge, so only the left half of the 50-wide canvas is
            // painted.
            HalfCircle(
                color = AppTheme.colors.bannerAccent,
                modifier = Modifier
                    .padding(top = topPadding)
                    .size(halfCircleHeight)
            )
            // clip comes before offset, so the clip keeps the box's own 120 by 120 bounds at the
            // bottom end while the circle drawn after it is shifted. In the narrow case the circle
            // spans 80..200 by 75..195, leaving only a 40 by 45 slice visible; the wide offsets
            // leave 50 by 55.
            val circleSize = Dimens.dimen(120)
            // Main circle background
            Box(
                modifier = Modifier
                    .size(circleSize)
                    .clip(bannerShape)
                    .offset(

                        x = if (horizontalContent)Dimens.dimen(70) else Dimens.dimen(80),
                        y = if (horizontalContent)Dimens.dimen(65) else Dimens.dimen(75)
                    )
                    .background(AppTheme.colors.bannerCircle, CircleShape)
                    .align(Alignment.BottomEnd)
            )

            // Only in wide layouts, a dimen(20) dot sits dimen(14) above the bottom and dimen(75)
            // in from the end of the background.
            if (horizontalContent) {
                val sparkleSize = Dimens.dimen(20)
                Box(
                    modifier= Modifier
                        .wrapContentSize()
                        .align(Alignment.BottomEnd)
                        .padding(
                            bottom = Dimens.dimen(14),
                            end = Dimens.dimen(75)
                        )
                ){
                    Box(
                        modifier = Modifier
                            .size(sparkleSize)
                            .background(AppTheme.colors.bannerAccent, shape = CircleShape)
                    )
                }
            }

        }


        ReadingActivityContent(
            useRow = horizontalContent,
            btnString = btnString,
            titleString = titleString,
            onClick= onClick
        )

    }
}


/**
 * Declared on BoxScope so the Row can use align(TopCenter), which means it can only be called
 * inside a Box.
 */
@Composable
fun BoxScope.ReadingActivityContent(
    useRow: Boolean,
    titleString:String,
    btnString:String,
    onClick:()->Unit,
) {
    val alignment = Alignment.Top
    Row(
        modifier = Modifier
            .wrapContentSize()
            .align(Alignment.TopCenter),
        verticalAlignment = alignment,
    )  {
        // aspectRatio is width over height, so a width of 100 gives a height of about 116.3, which
        // with the top padding sets the content's minimum height.
        Image(
            painter = painterResource(id = R.drawable.parrot_teacher),
            modifier = Modifier
                .padding(top = Dimens.dimen(10))
                .width(Dimens.dimen(100))
                .aspectRatio(.86f),
            contentDescription = null
        )
        // The gap after the illustration is dimen(24) in the row layout and dimen(16) in the
        // column layout.
        if (useRow){
            Spacer(
                modifier= Modifier
                    .width(Dimens.dimen(24))
            )
        } else {
            Spacer(
                modifier= Modifier
                    .width(Dimens.dimen(16))
            )
        }

        // The wide layout keeps the title and button on one top-aligned line. The narrow layout
        // stacks them under a spacer, centred horizontally, and uses a different title style.
        if (useRow) {
            Row(
                modifier = Modifier
                    .padding(top = Dimens.dimen(16)),
                verticalAlignment = alignment
            ) {
                Text(
                    titleString,
                    color = AppTheme.colors.bannerText,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.bannerTitleRow
                )
                Spacer(
                    modifier = Modifier
                        .width(Dimens.dimen(16))
                )
                GreenButton(
                    text = btnString,
                    onClick = onClick,
                    wrapWidth = true
                )
            }
        } else {
            Column(
                modifier = Modifier,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(
                    modifier = Modifier
                        .height(Dimens.dimen(16))
                )
                Text(
                    titleString,
                    color = AppTheme.colors.bannerText,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.bannerTitleColumn
                )
                Spacer(
                    modifier = Modifier
                        .height(Dimens.dimen(16))
                )
                GreenButton(
                    text = btnString,
                    onClick = onClick,
                    wrapWidth = true
                )
            }

        }

    }
}

/**
 * Paints into whatever size the modifier gives the canvas; the Blue default is what the preview
 * shows.
 */
@Preview
@Composable
fun HalfCircle(
    color: Color = Color.Blue,
    modifier: Modifier = Modifier
) {
    Canvas(modifier = modifier) {
        drawHalfCircle(color, this.size)
    }
}

/**
 * Renders the narrow phone layout inside AppTheme with a no-op click.
 */
@Preview(showBackground = true)
@Composable
fun ReadingActivityBannerPreview() {
    AppTheme {
        ReadingActivityBanner(
            isLandscape = false,
            isTablet = false,
            titleString = stringResource(R.string.bookshelf_reading_activity_banner_phone_title),
            btnString = stringResource(R.string.bookshelf_reading_activity_banner_phone_btn),
            onClick = {}
        )
    }
}



// Draws the right half of a circle whose centre lies on the left edge
fun DrawScope.drawHalfCircle(color: Color, size: Size) {
    // Angles run clockwise from 3 o'clock, so -90 starts at the top and a 180 sweep ends at the
    // bottom. useCenter closes the wedge through the centre, giving a straight left edge. For a
    // size of 50, topLeft x = -25 puts the oval at -25..25, centred on x = 0.
    drawArc(
        color = color,
        startAngle = -90f,
        sweepAngle = 180f,
        useCenter = true,
        topLeft = Offset(-size.width / 2f, 0f),
        size = size
    )
}
