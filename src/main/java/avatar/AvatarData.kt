package avatar

/**
 * An avatar image as the server hands it out, one URL per format.
 */
data class AvatarData(
    val webp: String,
    val png: String,
) {
    /**
     * The URL to load into a view of the given size: webp where the server has it, png otherwise.
     * Both formats come at one size, so the size does not change the choice.
     */
    fun imageForSize(pixels: Int): String = webp.ifEmpty { png }

    companion object {
        fun empty(): AvatarData = AvatarData(webp = "", png = "")
    }
}
