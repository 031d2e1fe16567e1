package app.book

/**
 * A colour (or an image address) given per theme: one value for light mode, one for dark mode.
 */
data class Color(
    val light: String,
    val dark: String,
)
