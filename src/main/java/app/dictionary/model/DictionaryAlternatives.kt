package app.dictionary.model

/** The elements of one numbered item of a [DictionaryNumberedList]. */
data class DictionaryAlternatives(
    val alternativeItems: List<DictionaryElement>,
)
