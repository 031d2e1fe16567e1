package app.dictionary.model

/** Small print under the content, such as a copyright line. */
data class DictionaryNote(
    val text: String,
) : DictionaryElement()
