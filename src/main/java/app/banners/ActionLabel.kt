package app.banners

/**
 * A banner text as the server sent it, already translated.
 */
data class ActionLabel(
    val value: String,
)
