/*
 * Serializable story carrying a genre, an image style and language variants; a missing title image
 * URL deserializes as null.
 */
package app.selravo.storyline

import com.quasadex.shared.models.ai.AiGenre
import kotlinx.serialization.Serializable

@Serializable
data class CyoaStory(
    val id: String,
    val genre: AiGenre,
    val imageStyle: String,
    val titleImageUrl: String? = null,
    val variants: List<CyoaStoryVariant>,
) {

    companion object {

    }


}
