/*
 * Style flags for a text run, plus an optional color.
 */
package app.book

data class FormattedTextStyle(
    val italic: Boolean,
    val bold: Boolean,
    val underline: Boolean,
    val smallCaps: Boolean,
    val color: Color?
)
