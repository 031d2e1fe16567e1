/*
 * Holds a list of nullable words together with a language code, a dictionary id and a book id.
 */
package app.account.request

data class DictionaryWordsInput(
    val words: List<String?>,
    val languageCode: String,
    val dictionaryId: String,
    val bookId: String
)
