/*
 * Identifies a book by permanent id, language and dictionary id.
 */
package app.book

data class BookData(
    val permanentId: String,
    val languageCode: String,
    val dictionaryId: String
) {
    /**
     * progress and pageCount sit outside the constructor, so equals, hashCode and copy ignore
     * them.
     */
    var progress = 0
    var pageCount = 0
}
