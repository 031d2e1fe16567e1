/*
 * Picks the cover image URL for a screen width. It starts at TINY and moves up one size at a time
 * until it reaches a size wider than the screen that has a usable entry. If none qualifies, it
 * returns the default cover.
 */
package app.common

import com.quasadex.shared.models.CoverSize

object CoverSelector {

    private fun resolveCover(
        screenWidth: Int,
        coverSizes: Map<String, Any?>,
        defaultCover: String,
        baseCover: CoverSize
    ): String {
        // A size is skipped when the screen is at least as wide as it or its entry is missing,
        // null or empty. For example, on a 600 px screen every size whose widthPx is 600 or less
        // is passed over.
        if (screenWidth >= baseCover.widthPx || !coverSizes.containsKey(baseCover.label) || coverSizes[baseCover.label] == null || coverSizes[baseCover.label] == "") {
            return when (baseCover) {
                CoverSize.TINY -> {
                    resolveCover(screenWidth, coverSizes, defaultCover, CoverSize.EXTRA_SMALL)
                }

                CoverSize.EXTRA_SMALL -> {
                    resolveCover(screenWidth, coverSizes, defaultCover, CoverSize.SMALL)
                }

                CoverSize.SMALL -> {
                    resolveCover(screenWidth, coverSizes, defaultCover, CoverSize.MEDIUM)
                }

                CoverSize.MEDIUM -> {
                    resolveCover(screenWidth, coverSizes, defaultCover, CoverSize.LARGE)
                }

                CoverSize.LARGE -> {
                    resolveCover(screenWidth, coverSizes, defaultCover, CoverSize.EXTRA_LARGE)
                }

                else -> {
                    defaultCover
                }
            }
        }

        // The entry is known to be non-null and non-empty here, and it must be a String or the
        // cast throws.
        return coverSizes[baseCover.label] as String
    }

    fun getCover(
        screenWidth: Int,
        defaultCover: String,
        coverSizes: Map<String, Any?>
    ): String {
        return resolveCover(screenWidth, coverSizes, defaultCover, CoverSize.TINY)
    }

}
