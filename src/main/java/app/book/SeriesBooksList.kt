/*
 * Lists a series' books with its title, title key and optional next book id; every field has a
 * default.
 */
package app.book

data class SeriesBooksList(
    val seriesId: String = "",
    val title: String = "",  // series name
    val titleKey: String = "",  // translation key
    val books: List<SeriesBook> = emptyList(),
    val nextBookId: String? = null
)
