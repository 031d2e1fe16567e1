package app.graphql.adapter

import com.apollographql.apollo.api.Fragment
import com.quasadex.shared.type.GuidedStoryGenre
import com.quasadex.shared.type.GuidedStoryStatus

/**
 * Unlike the consumer fragment, id, status, genre, imageStyle and the variant list are non-null
 * and must be present.
 */
data class GuidedStoryFragment(
    val id: String,
    val status: GuidedStoryStatus,
    val genre: GuidedStoryGenre,
    val imageStyle: String,
    val titleImageUrl: String?,
    val variants: List<Variant>,
) : Fragment.Data {
    data class Variant(
        val id: String,
        val language: String,
        val title: String?,
    )
}
