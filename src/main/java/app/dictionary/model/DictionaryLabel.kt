package app.dictionary.model

/** Plain subheader text. */
data class DictionaryLabel(
    val text: String,
) : DictionaryElement()
