package app.dictionary.model

/** A group of elements shown together as one block. */
data class DictionaryBlock(
    val blockItems: List<DictionaryElement>,
) : DictionaryElement()
