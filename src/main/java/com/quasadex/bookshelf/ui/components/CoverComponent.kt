/*
 * Renders a book cover tile in Compose: an asynchronously loaded cover image with optional
 * overlays, plus an optional two-line title. CoverComponent stacks its layers inside one Box in
 * draw order: first the image, then an inset Box holding level cards and the favorite and delete
 * icons, then a download overlay that hides everything beneath it. Flags on the BookSearchItem
 * decide which overlays appear, while the click callbacks are passed in separately. CoverLevels
 * fans out up to three level cards from the bottom-end corner, with every size derived from the
 * cover width. CoverPreview shows the tile with one to four levels.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage
import com.WisdomEdition.Quasadex.Bookshelf.R
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieClipSpec
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.quasadex.bookshelf.ui.theme.AppTheme
import com.quasadex.bookshelf.ui.theme.BookshelfTheme
import com.quasadex.bookshelf.utils.extensions.toHex
import com.quasadex.bookshelf.utils.scaledDp
import model.BookLevelInfo
import model.BookSearchItem
import model.coverImage

import kotlin.math.min

/**
 * Every overlay size is a fraction of width, so the whole tile scales with it. aspectRatio sets
 * the cover's width-to-height ratio: the default 3/4 gives a 100dp-wide cover 133.3dp of height. A
 * null callback makes its target inert, not hidden. contentDescription defaults to the book title.
 */
@Composable
fun CoverComponent(
    data: BookSearchItem,
    width: Dp,
    modifier: Modifier = Modifier,
    downloadProgress: Float = 0f,
    showDownloadProgress: Boolean = false,
    aspectRatio: Float = 3f / 4f,
    onClick: (() -> Unit)? = null,
    onFavoriteClick: (() -> Unit)? = null,
    onDeleteClick: (() -> Unit)? = null,
    contentDescription: String? = data.title,
    placeholder: Int = R.drawable.cover_placeholder,
    shape: Shape = MaterialTheme.shapes.medium,
    contentScale: ContentScale = ContentScale.Crop,
    titleColor: Color = AppTheme.palette.greyDark
) {
    Column(
        modifier = modifier
    ) {
        // The clip comes before clickable so the press ripple follows the shape. The tile gets no
        // click handling at all when onClick is null.
        Box(
            modifier = Modifier
                .then(if (onClick != null) Modifier.clip(shape).clickable(onClick = onClick) else Modifier)
                .width(width)
                .aspectRatio(aspectRatio)
        ) {
            // The Dp value is truncated to an Int before it reaches coverImage, so 133.7dp passes
            // 133. The placeholder resource is shown until the image loads.
            AsyncImage(
                model = data.coverImage(width.value.toInt()),
                contentDescription = contentDescription,
                placeholder = painterResource(id = placeholder),
                modifier = Modifier
                    .fillMaxSize()
                    .clip(shape),
                contentScale = contentScale
            )

            // The inset is 6% of the cover width, so at 100dp every badge sits 6dp in from the
            // edges.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(width * 0.06f)
            ) {
                // This check keeps CoverLevels from being composed for an empty list, although it
                // would draw nothing in that case anyway.
                if (data.levels.isNotEmpty()) {
                    CoverLevels(data.levels, width)
                }

                if (data.showFavorite) {
                    // The icon is a quarter of the cover width, but when it is clickable it never
                    // drops below scaledDp(36), which keeps the tap target usable. For example, an
                    // 80dp cover gives 20dp, so the minimum is used. When it is not clickable, the
                    // zero minimum leaves the icon at exactly 25%.
                    val favoriteWidth = width * 0.25f
                    val minFavoriteWidth = if (data.isFavoriteClickable) scaledDp(36) else scaledDp(0)

                    Image(
                        painter = painterResource(id = if (data.isFavorite) R.drawable.favorite_selected else R.drawable.favorite_deselected),
                        contentDescription = null,
                        modifier = Modifier
                            .align(Alignment.TopStart)
                            .width(maxOf(favoriteWidth, minFavoriteWidth))
                            .aspectRatio(1f)
                            .clip(CircleShape)
                            .then(
                                if (data.isFavoriteClickable) {
                                    // The tap only forwards to the callback. The icon changes only
                                    // when the caller supplies a new item with isFavorite flipped.
                                    Modifier.clickable {
                                        onFavoriteClick?.invoke()
                                    }
                                } else Modifier
                            )
                    )
                }

                // The icon takes 40% of the inset Box's width, not of the full cover.
                if (data.isEditable) {
                    val hash = painterResource(id = R.drawable.bin)
                    Image(
                        painter = hash,
                        contentDescription = null,
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .fillMaxWidth(0.4f)
                            .aspectRatio(1f)
                            .clip(CircleShape)
                            .then(
                                Modifier.clickable {
                                    // Unlike the favorite icon, this one is always clickable when
                                    // shown. A null onDeleteClick makes the tap do nothing.
                                    onDeleteClick?.invoke()
                                }
                            )
                    )
                }
            }

            // This Box comes last in the outer Box, so it draws over the image and all badges.
            // matchParentSize gives it the cover's size without affecting how the outer Box is
            // measured.
            if (showDownloadProgress) {
                Box(
                    modifier = Modifier
                        .matchParentSize()
                        .clip(shape)
                        .background(AppTheme.colors.primary_background)
                ) {
                    val composition by rememberLottieComposition(
                        LottieCompositionSpec.RawRes(R.raw.download_animation)
                    )

                    // The clip spec plays only the 0.01-wide slice ending at downloadProgress,
                    // once, so the frame shown follows the progress value. At 0.5f it plays 0.49
                    // to 0.5.
                    LottieAnimation(
                        composition = composition,
                        modifier = Modifier
                            .align(Alignment.Center)
                            .width(width * 0.5f),
                        clipSpec = LottieClipSpec.Progress(downloadProgress - 0.01f, downloadProgress),
                        iterations = 1
                    )
                }
            }
        }

        // minLines and maxLines are both 2, so the title block keeps the same height for short and
        // long titles, and covers in a row stay aligned. Longer text is cut with an ellipsis.
        if (data.showTitle) {
            Text(
                text = data.title,
                modifier = Modifier
                    .width(width)
                    .padding(top = scaledDp(8)),
                style = AppTheme.fonts.caption,
                color = titleColor,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                minLines = 2
            )
        }
    }
}

/**
 * All cards share the bottom-end corner and are pushed left by end padding. Cards composed later
 * draw on top, so the rightmost card is the topmost one.
 */
@Composable
fun BoxScope.CoverLevels(levels: List<BookLevelInfo>, parentWidth: Dp, modifier: Modifier = Modifier) {
    // At a 100dp cover, cardWidth is 22.6dp, size is 3.616dp and offsetSize is 4.52dp. That makes
    // each overlap step (cardWidth - size) 18.984dp.
    val cardWidth = parentWidth * 0.226f
    Box(
        modifier = modifier
            .fillMaxWidth()
            .align(Alignment.BottomEnd)
    ) {
        val size = cardWidth * 0.16f
        val offsetSize = cardWidth * 0.2f
        // A blank card in the palette's level background colour is drawn behind the real cards to
        // show that more levels exist.
        val placeholderLevel = BookLevelInfo("", "", AppTheme.palette.levelBackground.toHex(), "#ffffffff", 0)

        // Placeholder cards behind the levels when there are more than three
        if (levels.size > 3) {
            // index runs 2, 1, 0, so the furthest-left placeholder is drawn first and sits beneath
            // the others. With the 100dp numbers, the end paddings are 37.968 + 4.52 × (index +
            // 1), giving 51.528dp, 47.008dp and 42.488dp. Every placeholder therefore sits past
            // the third real card at 37.968dp.
            for (i in 0 until 3) {
                val index = 2 - i
                val endPadding = when (index) {
                    0, 1, 2 -> (cardWidth - size) * 2 + offsetSize * (index + 1)
                    else -> 0.dp
                }
                BookLevelComponent(
                    placeholderLevel, cardWidth,
                    Modifier
                        .fillMaxWidth()
                        .padding(end = endPadding)
                        .align(Alignment.BottomEnd)
                )
            }
        }

        // Reversing and then taking count items keeps the last three entries in reverse order.
        // With [A, B, C, D] the result is [D, C, B], and A is not drawn.
        val count = min(3, levels.size)
        levels.reversed().subList(0, count).forEachIndexed { index, value ->
            val position = count - 1 - index
            BookLevelComponent(
                value, cardWidth,
                Modifier
                    .fillMaxWidth()
                    .padding(end = when (position) {
                        // position counts down from count - 1, so the first item in the reversed
                        // list goes furthest left and is drawn first. With four levels, D gets
                        // 37.968dp, C gets 18.984dp and B gets 0dp, so B ends up flush right and
                        // on top.
                        0, 1, 2 -> (cardWidth - size) * position
                        else -> 0.dp
                    })
                    .align(Alignment.BottomEnd)
            )
        }
    }
}

@Preview(
    showSystemUi = true,
)
/**
 * Shows a double-width cover with four levels, which triggers the placeholder cards. The
 * single-width covers that follow carry one to four levels, so each branch of CoverLevels can be
 * compared side by side.
 */
@Composable
fun CoverPreview() {
    val width = scaledDp(100)
    BookshelfTheme {
        Row(
            modifier = Modifier
                .padding(scaledDp(50))
                .background(AppTheme.colors.greyBase),
            horizontalArrangement = Arrangement.spacedBy(scaledDp(40))
        ) {
            CoverComponent(
                BookSearchItem(
                    "",
                    "",
                    listOf(
                        BookLevelInfo("", "0", "#C20F3A", "#FFFFFF", 0),
                        BookLevelInfo("", "6+", "#FF6B00", "#FCC128", 10),
                        BookLevelInfo("", "3", "#00875C", "#EBF5F2", 20),
                        BookLevelInfo("", "4", "#C6E0FF", "#0064AC", 40)
                    ),
                    "https://marketplace.canva.com/EAFaQMYuZbo/1/0/1003w/canva-brown-rusty-mystery-novel-book-cover-hG1QhA7BiBU.jpg",
                    showTitle = true,
                    isEditable = true,
                ),
                width * 2,
                Modifier.size(width * 2),
                onClick = { },
                placeholder = R.drawable.tmp_image_reward,
            )

            CoverComponent(
                BookSearchItem(
                    "",
                    "",
                    listOf(
                        BookLevelInfo("", "0", "#C20F3A", "#FFFFFF", 0),
                    ),
                    "https://marketplace.canva.com/EAFaQMYuZbo/1/0/1003w/canva-brown-rusty-mystery-novel-book-cover-hG1QhA7BiBU.jpg",
                    showTitle = true,
                    isEditable = true,
                ),
                scaledDp(100),
                Modifier.size(width),
                onClick = { },
                placeholder = R.drawable.tmp_image_reward,
            )

            CoverComponent(
                BookSearchItem(
                    "",
                    "",
                    listOf(
                        BookLevelInfo("", "0", "#C20F3A", "#FFFFFF", 0),
                        BookLevelInfo("", "6+", "#FF6B00", "#FCC128", 10)
                    ),
                    "https://marketplace.canva.com/EAFaQMYuZbo/1/0/1003w/canva-brown-rusty-mystery-novel-book-cover-hG1QhA7BiBU.jpg",
                    showTitle = true,
                    isEditable = true,
                ),
                scaledDp(100),
                Modifier.size(width),
                onClick = { },
                placeholder = R.drawable.tmp_image_reward,
            )

            CoverComponent(
                BookSearchItem(
                    "",
                    "",
                    listOf(
                        BookLevelInfo("", "0", "#C20F3A", "#FFFFFF", 0),
                        BookLevelInfo("", "6+", "#FF6B00", "#FCC128", 10),
                        BookLevelInfo("", "3", "#00875C", "#EBF5F2", 20)
                    ),
                    "https://marketplace.canva.com/EAFaQMYuZbo/1/0/1003w/canva-brown-rusty-mystery-novel-book-cover-hG1QhA7BiBU.jpg",
                    showTitle = true,
                    isEditable = true,
                ),
                scaledDp(100),
                Modifier.size(width),
                onClick = { },
                placeholder = R.drawable.tmp_image_reward,
            )

            CoverComponent(
                BookSearchItem(
                    "",
                    "",
                    listOf(
                        BookLevelInfo("", "0", "#C20F3A", "#FFFFFF", 0),
                        BookLevelInfo("", "6+", "#FF6B00", "#FCC128", 10),
                        BookLevelInfo("", "3", "#00875C", "#EBF5F2", 20),
                        BookLevelInfo("", "4", "#C6E0FF", "#0064AC", 40)
                    ),
                    "https://marketplace.canva.com/EAFaQMYuZbo/1/0/1003w/canva-brown-rusty-mystery-novel-book-cover-hG1QhA7BiBU.jpg",
                    showTitle = true,
                    isEditable = true,
                ),
                scaledDp(100),
                Modifier.size(width),
                onClick = { },
                placeholder = R.drawable.tmp_image_reward,
            )
        }
    }
}
