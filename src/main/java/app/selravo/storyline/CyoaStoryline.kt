package app.selravo.storyline

import kotlinx.serialization.Serializable

/**
 * Holds the whole story plus variantId, selecting which of its variants these steps follow.
 */
@Serializable
data class CyoaStoryline(
    val id: String,
    val variantId: String,
    val story: CyoaStory,
    val steps: List<CyoaStorylineStep>
) {

    companion object {

    }

}
