package app.book2

import com.quasadex.shared.models.Cover

/**
 * A series with its books in episode order, each book as a cover.
 */
data class Series(
    val id: String,
    val name: String,
    val groups: List<Episode>,
) {
    data class Episode(val episode: Int, val cover: Cover)
}
