package app.dictionary.model

data class DictionaryData(
    val word: String,
    val audioUrl: String,
    val tabs: List<DictionaryTabData>,
) {
    /**
     * A placeholder is recognised by its reserved word, so a real entry for that word would also
     * count as dummy.
     */
    val isDummy: Boolean
        get() = word == "dummy_dictionary_definition"

    /** Nothing to show: no tabs, as for a word the dictionary doesn't have. */
    fun isEmpty(): Boolean = tabs.isEmpty()

    companion object {
        /** No entry: no word, no audio, no tabs. */
        val EMPTY = DictionaryData(word = "", audioUrl = "", tabs = emptyList())

        fun empty(): DictionaryData = EMPTY

        fun createDummy(): DictionaryData {
            return DictionaryData(
                word = "dummy_dictionary_definition",
                audioUrl = "",
                tabs = emptyList(),
            )
        }
    }
}
