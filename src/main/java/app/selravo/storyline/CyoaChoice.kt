/*
 * Serializable choice text, stored under the serialized key content rather than text.
 */
package app.selravo.storyline

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CyoaChoice(@SerialName("content") val text: String) {
    companion object {

    }
}
