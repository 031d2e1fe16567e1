/*
 * Dictionary element holding a labeled, colored list of untyped tag items.
 */
package app.dictionary.model

import app.book.Color as Color2

data class DictionaryTagList(
    val label: String,
    val labelColor: Color2,
    val items: List<Any>,
) : DictionaryElement()
