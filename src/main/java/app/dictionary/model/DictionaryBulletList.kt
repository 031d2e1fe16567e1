/*
 * Dictionary element holding a labeled bullet list of untyped items.
 */
package app.dictionary.model

data class DictionaryBulletList(
    val label: String,
    val items: List<Any>,
) : DictionaryElement()
