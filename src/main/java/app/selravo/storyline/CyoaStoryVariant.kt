/*
 * Serializable per-language story variant whose title defaults to null when absent.
 */
package app.selravo.storyline

import kotlinx.serialization.Serializable

@Serializable
data class CyoaStoryVariant(
    val id: String,
    val language: String,
    val title: String? = null,
) {

    companion object {

    }

}
