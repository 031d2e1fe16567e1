/*
 * Renders an illustrated banner with a text section (logos, title, subtitle, button) and an
 * illustration loaded from a URL, shown either as a Lottie animation or as a static image.
 * IllustratedBannerComponent computes orientationRatio once from the banner data, the width and
 * vertCompact. It passes that ratio into TextSection, where the ratio drives paddings, logo and
 * column widths, item spacing and text scale. In vertCompact mode text and illustration sit side
 * by side in a fixed-height Row; otherwise they stack in a centered Column, and the illustration's
 * height comes from an aspect ratio. AsyncImageWithLoader and AsyncLottieFile show a progress
 * indicator over the content area while it loads.
 */
package app.banner

import app.banner2.IllustratedBanner
import app.banner2.aspectRatio
import app.banner2.bannerWidthPx
import app.banner2.leftLogoWidthPx
import app.banner2.listItemsPaddingPx
import app.banner2.orientationRatio
import app.banner2.textColumnWidthPx
import app.banner2.textSectionHorizontalPaddingPx
import app.banner2.textSectionVerticalPaddingPx
import app.banner2.topLogoWidthPx
import app.banners.BannerAction as Action
import app.extensions.bannerColor
import app.extensions.bannerUrl
import com.quasadex.bookshelf.R
import app.theme2.AppTheme

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter

import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition

@Composable
fun IllustratedBannerComponent(
    topLogoShown: Boolean,
    leftLogoShown: Boolean,
    screenWidthDp: Float,
    vertCompact: Boolean,
    data: IllustratedBanner,
    onActionTriggered: (Action) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The width is truncated for the sizing helpers (392.7 becomes 392), while the modifier below
    // still uses the unrounded float.
    val width = screenWidthDp.toInt()
    // One ratio is shared by every sizing helper and by the text scale, so paddings, widths and
    // fonts change together.
    val orientationRatio = orientationRatio(data, width, vertCompact)
    // Modifier order matters: size comes first, then the clip, then the background, so the fill
    // color is painted inside the clipped shape; a background placed before the clip would keep
    // square corners.
    val bannerModifier = modifier
        .width(screenWidthDp.dp)
        .let {
            if (vertCompact) {
                // Only vertCompact banners get a fixed height, taken from bannerWidthPx and used
                // as a dp count; in the other mode the height comes from the stacked children.
                it.height(bannerWidthPx(data, orientationRatio).dp)
            } else {
                it
            }
        }
        .let {
            // Only the top-start and bottom-end corners are rounded
            if (data.useRoundedCorners) {
                it.clip(
                    MaterialTheme.shapes.large.copy(
                        topStart = CornerSize(0.dp),
                        bottomEnd = CornerSize(0.dp),
                    )
                )
            } else {
                it
            }
        }
        .background(data.backgroundColor.bannerColor)
    
    Box(
        modifier = bannerModifier,
    ) {
        if (vertCompact) {
            Row(
                modifier = Modifier.fillMaxWidth(),
            ) {
                // The text takes half the row width, and the illustration after it fills whatever
                // width remains.
                TextSection(
                    banner = data,
                    orientationRatio = orientationRatio,
                    vertCompact = vertCompact,
                    onActionTriggered = onActionTriggered,
                    modifier = Modifier
                        .fillMaxWidth(0.5f)
                        .fillMaxHeight()
                )
                // Bottom alignment keeps the illustration on the banner's lower edge when it is
                // shorter than the fixed row height.
                IllustrationSection(
                    banner = data,
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.Bottom)
                )
            }
        } else {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                TextSection(
                    banner = data,
                    orientationRatio = orientationRatio,
                    vertCompact = vertCompact,
                    onActionTriggered = onActionTriggered,
                    modifier = Modifier.fillMaxWidth()
                )
                // The Column has no fixed height, so this aspect ratio turns the full width into
                // the illustration's height.
                IllustrationSection(
                    banner = data,
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(aspectRatio(data, width, orientationRatio))
                )
            }
        } // end of ifvertCompact
    }
}

@Composable
private fun IllustrationSection(
    banner: IllustratedBanner,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier,
    ) {
        // A Lottie URL takes priority over the static image URL; mainImageUrl must be non-null
        // here, or the !! throws.
        if (banner.mainImageUrl!!.lottieUrl != null) {
            AsyncLottieFile(
                uri = banner.mainImageUrl!!.lottieUrl!!.bannerUrl,
                contentDescription = null,
                contentScale = ContentScale.Fit,
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
            )
        } else {
            // FillWidth scales the image to the full width and lets the height follow the image's
            // proportions.
            AsyncImageWithLoader(
                imageUrl = banner.mainImageUrl!!.url.bannerUrl,
                contentDescription = null,
                contentScale = ContentScale.FillWidth,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

@Composable
private fun TextSection(
    banner: IllustratedBanner,
    orientationRatio: Float,
    vertCompact: Boolean,
    onActionTriggered: (Action) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Text on left_top
    Row(
        modifier = modifier
            .padding(
                horizontal = textSectionHorizontalPaddingPx(banner, orientationRatio, vertCompact).dp,
                vertical = textSectionVerticalPaddingPx(banner, orientationRatio, vertCompact).dp
            ),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // noLogo can only be true outside vertCompact mode, so compact banners keep start
        // alignment even when there is no left logo.
        val noLogo = !vertCompact && banner.leftLogoImageUrl == null
        // The left logo is placed before the text column in the same Row, with its width taken
        // from leftLogoWidthPx.
        banner.leftLogoImageUrl?.let { leftLogoImageUrl ->
            // Logo in the center of the component
            AsyncImage(
                model = leftLogoImageUrl.url.bannerUrl,
                contentDescription = null,
                contentScale = ContentScale.FillWidth,
                modifier = Modifier.width(leftLogoWidthPx(banner, orientationRatio).dp),
            )
        }
        // A null alignment is passed through, so BannerStyledTextComponent applies its own default
        // when a logo is present.
        val textAlignment = if (noLogo) {
            androidx.compose.ui.text.style.TextAlign.Center
        } else {
            null
        }
        // The width is fixed by textColumnWidthPx, and spacedBy inserts gaps only between children
        // that are actually emitted, so a missing title or subtitle adds no extra space.
        Column(
            horizontalAlignment = if (noLogo) {
                Alignment.CenterHorizontally
            } else {
                Alignment.Start
            },
            verticalArrangement = Arrangement.spacedBy(listItemsPaddingPx(banner, orientationRatio).dp),
            modifier = Modifier.width(textColumnWidthPx(banner, orientationRatio).dp),
        ) {
            banner.topLogoImageUrl?.let { topLogoImageUrl ->
                AsyncImage(
                    model = topLogoImageUrl.url.bannerUrl,
                    contentScale = ContentScale.FillWidth,
                    contentDescription = null,
                    modifier = Modifier.width(topLogoWidthPx(banner, orientationRatio).dp),
                )
            }
            // Title and subtitle scale by the same orientationRatio and fall back to the app
            // theme's banner typography.
            banner.title?.let {
                BannerStyledTextComponent(
                    data = it,
                    fallbackStyle = AppTheme.typography.bannerTitle,
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = textAlignment,
                    textScale = orientationRatio,
                )
            }
            banner.subtitle?.let {
                BannerStyledTextComponent(
                    data = it,
                    fallbackStyle = AppTheme.typography.bannerSubtitle,
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = textAlignment,
                    textScale = orientationRatio,
                )
            }
            // The button wraps its content width and receives the same action callback the banner
            // was given.
            banner.button?.let {
                BannerButtonComponent(
                    data = it,
                    onActionTriggered = onActionTriggered,
                    textScale = orientationRatio,
                    wrapWidth = true,
                )
            }
        }
    } // END TEXT LOGO
}

@Composable
fun AsyncImageWithLoader(
    imageUrl: String,
    contentDescription: String?,
    contentScale: ContentScale = ContentScale.Fit,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // The painter is remembered per imageUrl, and reading painter.state below recomposes this
        // Box as loading moves from one state to the next.
        val painter = rememberAsyncImagePainter(imageUrl)
        Image(
            painter = painter,
            contentDescription = contentDescription,
            contentScale = contentScale,
            modifier = Modifier.fillMaxWidth()
        )
        
        // Show loading indicator
        when (painter.state) {
            is AsyncImagePainter.State.Loading -> {
                // The indicator is a later child of the centered Box, so it draws over the
                // still-empty Image.
                CircularProgressIndicator()
            }

            is AsyncImagePainter.State.Error -> {
                // Show error placeholder
                Image(
                    painter = painterResource(R.drawable.ic_broken_image),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth(0.1f)
                )
            }

            is AsyncImagePainter.State.Success -> {
                // Image loaded successfully
            }

            else -> {}
        }
    }
}

@Composable
fun AsyncLottieFile(
    uri: String,
    contentDescription: String?,
    contentScale: ContentScale = ContentScale.Fit,
    modifier: Modifier = Modifier
) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // The composition is fetched from the URL and stays null while loading; it also stays null
        // if loading fails, so the indicator keeps showing.
        val composition by rememberLottieComposition(
            LottieCompositionSpec.Url(uri)
        )
        if (composition == null) {
            CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center)
            )
        } else {
            // The animation loops indefinitely once loaded, scaled to the width with the caller's
            // contentScale.
            LottieAnimation(
                composition = composition,
                modifier = Modifier.fillMaxWidth(),
                iterations = LottieConstants.IterateForever,
                contentScale = contentScale
            )
        }
    }
}
