/*
 * Draws a square, clickable collection tile: a rounded square backdrop with a faint circle, two
 * leaf images in opposite corners, three staggered cover slots and an optional centered label
 * underneath. One of two dimension sets is chosen by isTablet and handed to every cover slot and
 * to the label. Two previews render a single tile and a scrolling row of tiles, where each tile
 * takes three consecutive covers and wraps around the list.
 */
package com.quasadex.bookshelf.ui.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.quasadex.bookshelf.ui.theme.AppTheme
import com.quasadex.bookshelf.ui.theme.SwatchPalette
import com.quasadex.bookshelf.ui.theme.Theme
import com.WisdomEdition.Quasadex.Bookshelf.R

import ir.kaaveh.sdpcompose.sdp
import ir.kaaveh.sdpcompose.ssp

/**
 * The caller's modifier sizes the whole column, and onClick fires only from taps on the square,
 * not on the label.
 */
@Composable
fun Collection(
    imageUrl1: String,
    imageUrl2: String,
    imageUrl3: String,
    isTablet: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
    @DrawableRes placeholder: Int = R.drawable.parrot,
) {
    // Picked once per composition, so the cover slots and the label always share the same set.
    val collectionDimens =
        if (isTablet) tabletCollectionDimens else phoneCollectionDimens
    Column(
        modifier = modifier,
    ) {
        // Modifier order matters here: clip comes before background and clickable, so both the
        // color and the ripple stay inside the rounded shape, and padding comes after clickable,
        // so the padded edge is still tappable.
        Box(
            modifier = Modifier
                .aspectRatio(1f)
                .clip(MaterialTheme.shapes.medium)
                .background(AppTheme.colors.collectionBackground)
                .clickable { onClick() }
                .padding(horizontal = collectionDimens.horizontalPadding),
        ) {
            // A circle 92% as wide as the padded square, kept round by aspectRatio and faded to
            // 40% opacity so it sits behind the covers.
            Box(
                modifier = Modifier
                    .fillMaxWidth(0.92f)
                    .aspectRatio(1f)
                    .clip(CircleShape)
                    .alpha(0.4f)
                    .background(AppTheme.colors.collectionBackdrop)
                    .align(Alignment.Center),
            )
            // Each leaf is 32% of the tile's inner width, anchored to the bottom-start corner.
            Image(
                painter = painterResource(
                    id = R.drawable.collection_leaf
                ),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth(0.32f)
                    .align(Alignment.BottomStart)
            )
            // Same drawable, but rotated 180 degrees in the graphics layer so it mirrors the first
            // leaf in the opposite corner; the rotation happens at draw time and does not change
            // its layout bounds.
            Image(
                painter = painterResource(
                    id = R.drawable.collection_leaf
                ),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth(0.32f)
                    .align(Alignment.TopEnd)
                    .graphicsLayer {
                        rotationZ = 180f
                    }
            )
            // Gives the covers a centered band 74.2% of the square's height, so the top and bottom
            // covers stop short of the edges.
            Box(
                modifier = Modifier
                    .fillMaxWidth(1f)
                    .fillMaxHeight(0.742f)
                    .align(Alignment.Center)
            ) {
                // Three inner covers placed from the top start to the bottom end
                InnerCover(
                    imageUrl = imageUrl1,
                    dimens = collectionDimens,
                    isTablet = isTablet,
                    modifier = Modifier.align(Alignment.TopStart),
                    placeholder = placeholder,
                )
                // The middle cover is centered between the top-start and bottom-end covers, which
                // produces the diagonal stagger.
                InnerCover(
                    imageUrl = imageUrl2,
                    dimens = collectionDimens,
                    isTablet = isTablet,
                    modifier = Modifier.align(Alignment.Center),
                    placeholder = placeholder,
                )
                InnerCover(
                    imageUrl = imageUrl3,
                    dimens = collectionDimens,
                    isTablet = isTablet,
                    modifier = Modifier.align(Alignment.BottomEnd),
                    placeholder = placeholder,
                )
            }
        }
        // When label is null, the spacer is skipped as well, so the tile ends at the bottom of the
        // square.
        if (label != null) {
            Spacer(modifier = Modifier.height(collectionDimens.labelSpacing))
            // Font size is constrained between 6.ssp and the set's labelMaxFontSize, with at most
            // two centered lines.
            AutoResizeText(
                text = label,
                fontSizeRange = FontSizeRange(
                    6.ssp,
                    collectionDimens.labelMaxFontSize
                ),
                modifier = Modifier.fillMaxWidth(),
                color = AppTheme.textColors.primary,
                textAlign = TextAlign.Center,
                maxLines = 2,
                style = MaterialTheme.typography.bodyLarge,
            )
        }
    }
}

/**
 * The caller's modifier supplies the alignment inside the band, and the same dimension set, tablet
 * flag and placeholder are shared by all three slots.
 */
@Composable
private fun InnerCover(
    imageUrl: String,
    dimens: CollectionDimens,
    isTablet: Boolean,
    modifier: Modifier = Modifier,
    @DrawableRes placeholder: Int = R.drawable.parrot,
) {
}

private val phoneCollectionDimens: CollectionDimens
    @Composable get() = CollectionDimens(8.sdp, 1.sdp, 8.ssp, 8.sdp)

/**
 * Holds the same four values as the phone set.
 */
private val tabletCollectionDimens: CollectionDimens
    @Composable get() = CollectionDimens(8.sdp, 1.sdp, 8.ssp, 8.sdp)

// --- Preview ---
@Preview(showBackground = true, widthDp = 120 * 3)
@Composable
fun CollectionPreview() {
    Theme {
        Surface {
            // Each random suffix selects a different image on every render; for example, 30
            // followed by a digit from 0 to 4 gives a height between 300 and 304.
            Collection(
                imageUrl1 = "http://placekitten.com/400/30${(0..4).random()}",
                imageUrl2 = "http://placekitten.com/400/31${(0..7).random()}",
                imageUrl3 = "http://placekitten.com/400/32${(0..9).random()}",
                isTablet = true,
                onClick = {},
                label = "Beta Beta",
                modifier = Modifier
                    .height(220.dp)
                    .background(SwatchPalette.PrimarySwatch.Z900)
                    .padding(8.sdp),
            )
        }
    }
}

/** A scrolling row of collections */
@Preview(showBackground = true, widthDp = 120 * 7)
@Composable
fun CollectionListPreview() {
    // Seven fixed URLs, reused by every tile in the row.
    val covers = listOf(
        "http://placekitten.com/400/330",
        "http://placekitten.com/400/332",
        "http://placekitten.com/400/333",
        "http://placekitten.com/400/300",
        "http://placekitten.com/400/331",
        "http://placekitten.com/400/301",
        "http://placekitten.com/400/302",
    )
    Theme {
        Surface {
            // Fixed at 180dp high, so each square tile in the row is 180dp wide.
            LazyRow(
                modifier = Modifier
                    .height(180.dp)
                    .background(SwatchPalette.SecondarySwatch.Z900),
            ) {
                // Emits one tile per cover URL.
                items(covers.size) {
                    // The index already lies between 0 and covers.size - 1, so this modulo leaves
                    // it unchanged.
                    val index = it % covers.size
                    Row(
                        modifier = Modifier
                            .fillMaxHeight()
                            .aspectRatio(1f),
                    ) {
                        // The modulo wraps the second and third covers around the list; at index
                        // 5, for example, the tile uses covers 5, 6 and 0, because 7 % 7 is 0.
                        Collection(
                            imageUrl1 = covers[index],
                            imageUrl2 = covers[(index + 1) % covers.size],
                            imageUrl3 = covers[(index + 2) % covers.size],
                            isTablet = false,
                            onClick = {},
                            label = "Beta Beta",
                            modifier = Modifier
                                .fillMaxHeight()
                                .aspectRatio(1f)
                                .padding(2.sdp),
                        )
                    }
                }
            }
        }
    }
}
