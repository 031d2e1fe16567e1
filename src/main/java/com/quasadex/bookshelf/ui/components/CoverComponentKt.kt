/*
 * Draws a book cover tile as a column: an image area of the given width and aspect ratio, an
 * optional reading-progress bar and an optional two-line title. The image area is a Box with three
 * layers painted in order: the cover art, a padded layer of level badges and favorite or delete
 * icons, then no-wifi and downloading overlays. The cover art is one image or a stack of two or
 * three offset images, chosen by how many covers the stack holds. Every visibility and toggle
 * comes from the Cover model, while progress, download state and the three click callbacks come
 * from the caller.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import app.book.formatCount
import app.extensions.toHexColorString
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieClipSpec
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.utils.psdp
import com.quasadex.shared.models.BookLevel
import com.quasadex.shared.models.Cover
import com.quasadex.shared.models.Visibility
import theme.PstpTheme
import kotlin.math.min

@Composable
fun CoverComponent(
    data: Cover,
    size: Dp,
    modifier: Modifier = Modifier,
    progress: Float = 0F,
    isDownloading: Boolean = false,
    aspectRatio: Float = 0.75F,
    onClick: (() -> Unit)? = null,
    onSelectionClick: (() -> Unit)? = null,
    onActionClick: (() -> Unit)? = null,
    contentDescription: String? = data.title,
    placeholder: Int = 2131230995,
    shape: Shape = RoundedCornerShape(psdp(8)),
    contentScale: ContentScale = ContentScale.Crop,
    titleColor: Color = PstpTheme.colors.secondary
) {
    // The full height of the image area. For example, size 100dp with the default aspect ratio
    // 0.75 gives 133.33dp, which the stacked layers use for offsets.
    val height = size / aspectRatio

    // The column stacks cover, progress bar and title, and the caller's modifier applies to this
    // whole column rather than to the image area.
    Column(modifier = modifier) {
        // The clip and click handling are added only when onClick is given. Width plus aspectRatio
        // then fix the height to size / aspectRatio, which matches the height value above.
        Box(
            modifier = (if (onClick != null) Modifier.clip(shape).clickable(onClick = onClick) else Modifier)
                .width(size)
                .aspectRatio(aspectRatio)
        ) {
            Box(modifier = Modifier.fillMaxSize()) {
                // With three or more covers only indices 0 to 2 are shown, and any further covers
                // are ignored.
                val hasThreeLayers = data.coverStack.covers.size >= 3

                if (data.coverStack.covers.size >= 2) {
                    // Several images are drawn as a stack of slightly offset layers
                    val layerWidth = size * 0.79F
                    // For example, size 100dp gives layers of 79dp by 105.33dp at ratio 0.75, so
                    // each layer keeps the tile's proportions but leaves room for the offsets.
                    val layerHeight = layerWidth / aspectRatio
                    val gap = psdp(3)

                    // Each layer shows its own image of the stack, scaled to the cover width in dp.
                    val backUrl = data.coverStack.covers.getOrNull(if (hasThreeLayers) 2 else 1)?.formatCount(size.value.toInt()).orEmpty()
                    // Layers are drawn back to front, so each later layer covers the earlier
                    // ones where they overlap.
                    CoverWithShadow(
                        imageUrl = backUrl,
                        showShadow = false,
                        width = layerWidth,
                        height = layerHeight,
                        offsetX = 0.dp,
                        offsetY = 0.dp,
                        alignment = Alignment.TopStart,
                        clipShape = shape,
                        shadowElevation = 0.dp,
                        shadowOffsetX = 0.dp,
                        shadowOffsetY = 0.dp,
                        placeholderResId = placeholder,
                        contentDescription = contentDescription,
                        contentScale = contentScale,
                    )

                    // The middle layer only exists in the three-cover case. It is pushed down by
                    // 8.125% of the full height (10.83dp for a 100dp tile) and aligned to the top
                    // end, so it sits between the back layer at top start and the front one.
                    if (hasThreeLayers) {
                        val middleUrl = data.coverStack.covers.getOrNull(1)?.formatCount(size.value.toInt()).orEmpty()
                        CoverWithShadow(
                            imageUrl = middleUrl,
                            width = layerWidth,
                            height = layerHeight,
                            offsetX = 0.dp,
                            offsetY = height * 0.08125F,
                            alignment = Alignment.TopEnd,
                            clipShape = shape,
                            shadowElevation = gap,
                            shadowOffsetX = -gap,
                            shadowOffsetY = -gap,
                            placeholderResId = placeholder,
                            contentDescription = contentDescription,
                            contentScale = contentScale,
                        )
                    }

                    // In the three-cover case the front layer is anchored bottom start, shifted
                    // right by 11.4% of size (11.4dp at 100dp) and raised by one gap. Its shadow
                    // is wider than the image by one and a half gaps.
                    if (hasThreeLayers) {
                        val frontUrl = data.coverStack.covers.getOrNull(0)?.formatCount(size.value.toInt()).orEmpty()
                        CoverWithShadow(
                            imageUrl = frontUrl,
                            width = layerWidth,
                            height = layerHeight,
                            shadowWidth = layerWidth + gap * 1.5F,
                            shadowHeight = layerHeight,
                            offsetX = size * 0.114F,
                            offsetY = -gap,
                            alignment = Alignment.BottomStart,
                            clipShape = shape,
                            shadowElevation = gap,
                            shadowOffsetX = -gap,
                            shadowOffsetY = -gap,
                            placeholderResId = placeholder,
                            contentDescription = contentDescription,
                            contentScale = contentScale,
                        )
                    } else {
                        // With exactly two covers the front image sits at bottom end with no
                        // offset, opposite the back image at top start.
                        val frontUrl = data.coverStack.covers.getOrNull(0)?.formatCount(size.value.toInt()).orEmpty()
                        CoverWithShadow(
                            imageUrl = frontUrl,
                            width = layerWidth,
                            height = layerHeight,
                            offsetX = 0.dp,
                            offsetY = 0.dp,
                            alignment = Alignment.BottomEnd,
                            clipShape = shape,
                            shadowElevation = gap,
                            shadowOffsetX = -gap,
                            shadowOffsetY = -gap,
                            placeholderResId = placeholder,
                            contentDescription = contentDescription,
                            contentScale = contentScale,
                        )
                    }
                } else {
                    // A stack with zero or one cover lands here. orEmpty turns a missing first
                    // cover into a string, so AsyncImage always gets a model, and its placeholder
                    // and error both use the same drawable.
                    val url = data.coverStack.covers.getOrNull(0)?.formatCount(size.value.toInt()).orEmpty()
                    AsyncImage(
                        model = url,
                        contentDescription = contentDescription,
                        modifier = Modifier.fillMaxSize().clip(shape),
                        placeholder = painterResource(placeholder),
                        error = painterResource(placeholder),
                        contentScale = contentScale,
                    )
                }
            }

            // Icons and badges are inset by 6% of size on every side, so they scale with the tile.
            Box(modifier = Modifier.fillMaxSize().padding(size * 0.06F)) {
                // Level badges are drawn before the icons, so the favorite and delete icons paint
                // over them where they meet.
                if (data.levels.isNotEmpty()) {
                    CoverLevels(data.levels, size)
                }

                if (data.showFavorite) {
                    // When the icon is clickable, a quarter of size is raised to at least
                    // psdp(36). A non-clickable icon uses the psdp(0) floor instead.
                    var iconModifier = Modifier
                        .align(Alignment.TopStart)
                        .width((size * 0.25F).coerceAtLeast(if (data.isFavoriteClickable) psdp(36) else psdp(0)))
                        .aspectRatio(1F)
                        .clip(CircleShape)
                    if (data.isFavoriteClickable) {
                        // The favorite icon reports taps through onSelectionClick. Without that
                        // callback a clickable icon still takes the tap but does nothing.
                        iconModifier = iconModifier.clickable { onSelectionClick?.invoke() }
                    }
                    // The drawable is picked by data.isFavorite alone, so the icon shows the state
                    // held in the model and does not change until a new Cover arrives.
                    Image(
                        painter = painterResource(if (data.isFavorite) 2131231022 else 2131231021),
                        contentDescription = null,
                        modifier = iconModifier,
                    )
                }

                // The delete icon takes 40% of the padded width and calls onActionClick. It is
                // clickable even when that callback is null, in which case the tap is consumed
                // with no effect.
                if (data.showDeleteIcon) {
                    Image(
                        painter = painterResource(2131230869),
                        contentDescription = null,
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .fillMaxWidth(0.4F)
                            .aspectRatio(1F)
                            .clip(CircleShape)
                            .clickable { onActionClick?.invoke() },
                    )
                }
            }

            // matchParentSize sizes this overlay to the image Box without affecting its
            // measurement, and because it comes after the cover content it covers images and icons
            // alike.
            if (data.showNoWifiOverlay) {
                Box(
                    modifier = Modifier
                        .matchParentSize()
                        .clip(shape)
                        .background(PstpTheme.overlayColors.locked)
                ) {
                    Image(
                        painter = painterResource(2131231378),
                        contentDescription = null,
                        modifier = Modifier.align(Alignment.Center).width(size * 0.4F),
                    )
                }
            }

            // Declared after the no-wifi overlay, so when both flags are set the downloading
            // overlay is drawn on top.
            if (isDownloading) {
                Box(
                    modifier = Modifier
                        .matchParentSize()
                        .clip(shape)
                        .background(PstpTheme.overlayColors.downloading)
                ) {
                    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.download_animation))
                    // One iteration over a clip ending at progress plays a short slice and stops,
                    // so the visible frame tracks the download. For example, progress 0.5 plays
                    // 0.49 to 0.5. A new progress value gives a new slice.
                    LottieAnimation(
                        composition = composition,
                        modifier = Modifier.align(Alignment.Center).width(size * 0.5F),
                        clipSpec = LottieClipSpec.Progress(progress - 0.01F, progress),
                        iterations = 1,
                    )
                }
            }
        }

        // Any visibility other than GONE keeps the bar's space. Only VISIBLE makes it opaque, so
        // other values leave an invisible bar that keeps tiles aligned.
        if (data.progressVisibility != Visibility.GONE) {
            Spacer(Modifier.height(psdp(2)))
            ReadingProgressComponent(
                data.progress,
                psdp(3),
                Modifier
                    .alpha(if (data.progressVisibility == Visibility.VISIBLE) 1.0F else 0.0F)
                    .width(size),
            )
        }

        Spacer(Modifier.height(psdp(2)))

        // minLines and maxLines are both 2, so a short title still takes two lines and a long one
        // is cut with an ellipsis.
        if (data.showBookTitleBelowCover) {
            Text(
                text = data.title,
                modifier = Modifier.width(size),
                color = titleColor,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                minLines = 2,
                style = PstpTheme.typography.mdCoverTitle,
            )
        }
    }
}

/**
 * Draws up to three level badges along the bottom edge of the enclosing box, overlapping right to
 * left. When there are more than three levels, three blank badges are drawn behind them. Badges
 * drawn later paint over earlier ones, so the badge nearest the end edge is on top.
 */
@Composable
fun BoxScope.CoverLevels(
    levels: List<BookLevel>,
    size: Dp,
    modifier: Modifier = Modifier,
) {
    // For example, size 100dp gives 22.6dp badges, a 3.616dp overlap and a 4.52dp step, so each
    // visible badge sits 18.984dp further left than the next.
    val badgeSize = size * 0.226F

    Box(modifier = modifier.fillMaxWidth().align(Alignment.BottomEnd)) {
        val overlap = badgeSize * 0.16F
        val step = badgeSize * 0.2F
        // Placeholder badges drawn behind the visible ones when there are more than three levels
        val hiddenLevel = BookLevel("", "", toHexColorString(PstpTheme.colors.levelBackground), "#ffffffff", 0)

        // The three blank badges sit further left than the third visible badge by 3, 2 and 1
        // steps. At 100dp that gives end padding of 51.528, 47.008 and 42.488dp, drawn in that
        // order.
        if (levels.size > 3) {
            for (i in 0 until 3) {
                val position = 2 - i
                BookLevelComponent(
                    hiddenLevel,
                    badgeSize,
                    Modifier
                        .fillMaxWidth()
                        .padding(
                            end = when (position) {
                                // position is always 0 to 2 here, so this branch always applies
                                // and the padding depends only on i.
                                0, 1, 2 -> (badgeSize - overlap) * 2 + step * (3 - i)
                                else -> 0.dp
                            }
                        )
                        .align(Alignment.BottomEnd),
                )
            }
        }

        val count = min(3, levels.size)
        // Reversing and taking count items shows the last levels of the list. For example, levels
        // A to E show E, D and C with end padding 37.968, 18.984 and 0dp at size 100dp. C, the
        // last drawn, lands on top at the end edge.
        levels.reversed().subList(0, count).forEachIndexed { index, level ->
            val position = count - 1 - index
            BookLevelComponent(
                level,
                badgeSize,
                Modifier
                    .fillMaxWidth()
                    .padding(
                        end = when (position) {
                            0, 1, 2 -> (badgeSize - overlap) * position
                            else -> 0.dp
                        }
                    )
                    .align(Alignment.BottomEnd),
            )
        }
    }
}
