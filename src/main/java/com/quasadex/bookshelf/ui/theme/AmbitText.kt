/*
 * Defines a fixed type scale in which each entry pairs a text size with a line height, grouped
 * into display, headline, title, body, label and hyperlink tiers.
 */
package com.quasadex.bookshelf.ui.theme

enum class AmbitText(val size: Int, val lineHeight: Int) {
    DISPLAY_EXTRA_LARGE(64, 72),
    DISPLAY_LARGE(56, 64),
    DISPLAY_MEDIUM(48, 56),
    DISPLAY_SMALL(36, 44),

    HEADLINE_LARGE(32, 40),
    HEADLINE_MEDIUM(28, 36),
    /**
     * HEADLINE_SMALL_CAP keeps the 24 size of HEADLINE_SMALL but uses a tighter 28 line height.
     */
    HEADLINE_SMALL_CAP(24, 28),
    HEADLINE_SMALL(24, 32),

    TITLE_LARGE(24, 32),
    TITLE_MEDIUM(20, 28),
    TITLE_SMALL(16, 20),

    BODY_LARGE(16, 24),
    BODY_MEDIUM(14, 22),
    BODY_SMALL(12, 20),

    LABEL_EXTRA_LARGE_CAP(20, 24),
    LABEL_LARGE_CAP(16, 24),
    LABEL_REGULAR(16, 20),
    LABEL_SMALL(14, 16),
    LABEL_TINY(12, 14),

    HYPERLINK_MEDIUM(16, 20),
}
