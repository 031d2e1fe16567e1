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
    /** The id the story's event stream is opened with (`/guided-creations/{id}/stream`). */
    val steps_id: String get() = id

    companion object {

    }

}
