package app.dictionary.model

/** The elements of one bullet of a [DictionaryBulletList]. */
data class DictionaryGroup(
    val elements: List<DictionaryElement>,
)
