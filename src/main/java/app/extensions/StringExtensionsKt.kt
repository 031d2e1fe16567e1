/*
 * Title-cases the first character of each space-separated word and keeps the spacing unchanged.
 */
package app.extensions

fun String.capitalizeWords(): String {
    return split(" ").joinToString(" ") { word ->
        word.replaceFirstChar { char -> char.titlecase() }
    }
}
