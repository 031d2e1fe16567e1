/*
 * Title element pairing a label and suffix with bar and text colors.
 */
package app.dictionary.model

import app.book.Color as Color2

data class DictionaryColoredTitle(
    val label: String,
    val barColor: Color2,
    val textColor: Color2,
    val suffix: String,
) : DictionaryElement()
