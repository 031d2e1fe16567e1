package app.dictionary.model

import app.book.FormattedTextItem

/** Runs of styled definition text. */
data class DictionaryDefinitions(
    val formattedTextItems: List<FormattedTextItem>,
) : DictionaryElement()
