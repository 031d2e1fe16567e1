/*
 * Holds one decoded story node, reading the serialized fields nodeStatus, content and options into
 * status, text and choices.
 */
package app.selravo.storyline

import com.quasadex.shared.models.cyoa.CyoaStoryNodeStatus
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only nodeId and nodeStatus are required; missing options decode as an empty list.
 */
@Serializable
public data class CyoaStorylineStepData(
    val id: String? = null,
    val nodeId: String,
    @SerialName("nodeStatus")
    val status: CyoaStoryNodeStatus,
    val imageUrl: String? = null,
    @SerialName("content")
    val text: String? = null,
    @SerialName("options")
    val choices: List<CyoaChoice> = emptyList(),
)
