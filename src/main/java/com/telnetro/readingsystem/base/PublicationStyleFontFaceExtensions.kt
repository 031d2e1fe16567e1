/*
 * Builds a font face for a font bundled as an app asset. It puts assetPath after a fixed asset
 * base URL to form srcUrl and leaves src null. For example, assetPath "fonts/a.woff" gives a
 * srcUrl ending in /assets/fonts/a.woff.
 */
package com.telnetro.readingsystem.base

import com.telnetro.core.io.base.MediaType

public fun PublicationStyleFontFace.Companion.fromAsset(
    family: String,
    fontStretch: String? = null,
    fontStyle: String? = null,
    fontWeight: String? = null,
    mediaType: MediaType,
    assetPath: String
): PublicationStyleFontFace {
    return PublicationStyleFontFace(
        family = family,
        fontStretch = fontStretch,
        fontStyle = fontStyle,
        fontWeight = fontWeight,
        mediaType = mediaType,
        srcUrl = "https://appinternal.reader.example/assets/$assetPath"
    )
}
