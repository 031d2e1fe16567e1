package app.selravo.storyline

import kotlinx.serialization.Serializable

/**
 * Serializable so a choice's text can be encoded and decoded with kotlinx.serialization.
 */
@Serializable
data class CyoaChoice(val content: String) {
    companion object {

    }
}
