package app.selravo.storyline

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialized field name is "storyStep", not "node"; choiceIndex may be absent and then decodes as
 * null.
 */
@Serializable
public data class CyoaStorylineStep(
    val choiceIndex: Int? = null,
    @SerialName("storyStep")
    val node: CyoaStorylineStepData,
)
