/*
 * Holds an image's alt label plus main and optional Lottie sources, both typed Color.
 */
package app.banners

import app.book.Color

data class BannerImage(
    val altText: ActionLabel,
    val url: Color,
    val lottieUrl: Color?,
)
