/*
 * JSON shape of a grid entry, with book and package sections and nested translations.
 */
package app.book2

data class GridItemJsonModel(
    val cover: String,
    val coverSizes: Map<String, String>,
    val book: BookJsonModel,
    val pack: PackageJsonModel,
    val translations: List<GridItemJsonModel>,
    val quizId: String?,
    val series: List<SeriesItem>,
)
