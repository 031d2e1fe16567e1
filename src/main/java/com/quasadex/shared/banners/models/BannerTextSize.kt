/*
 * Enumerates the text sizes a banner can use. They are declared in groups: display, headline,
 * title, body and label styles, then a single hyperlink size.
 */
package com.quasadex.shared.banners.models

@Suppress("EnumEntryName")
enum class BannerTextSize {
    DISPLAY_EXTRA_LARGE,
    DISPLAY_LARGE,
    DISPLAY_MEDIUM,
    DISPLAY_SMALL,
    HEADLINE_LARGE,
    HEADLINE_MEDIUM,
    HEADLINE_SMALL_CAP,
    HEADLINE_SMALL,
    TITLE_LARGE,
    TITLE_MEDIUM,
    TITLE_SMALL,
    BODY_LARGE,
    BODY_MEDIUM,
    BODY_SMALL,
    LABEL_EXTRA_LARGE_CAP,
    LABEL_LARGE_CAP,
    LABEL_REGULAR,
    LABEL_SMALL,
    LABEL_TINY,
    HYPERLINK_MEDIUM;
}
