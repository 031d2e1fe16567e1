/*
 * Dictionary element holding a labeled numbered list of untyped items.
 */
package app.dictionary.model

data class DictionaryNumberedList(
    val label: String,
    val items: List<Any>,
) : DictionaryElement()
