/*
 * Holds the favorites banner and empty-state texts; each omitted argument is looked up through
 * StringResolver.instance at creation.
 */
package com.quasadex.shared

data class FavoritesStrings(
    val bannerTitle: String =
        StringResolver.instance.resolve("favorite"),
    val bannerDescription: String =
        StringResolver.instance.resolve("favorites_banner_description"),
    val emptyStateTitle: String =
        StringResolver.instance.resolve("favorites_empty_state_title"),
    val emptyStateDescription: String =
        StringResolver.instance.resolve("favorites_empty_state_description")
)
