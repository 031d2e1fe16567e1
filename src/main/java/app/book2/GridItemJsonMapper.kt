/*
 * Flattens a GridItemJsonModel's book and pack sections into one GridItem, replacing missing
 * optional values with "", -1, 0 or an empty list.
 */
package app.book2

/**
 * Translations are converted recursively. Progress is divided by 100f, so 45 becomes 0.45f.
 */
fun GridItemJsonModel.toGridItem() = GridItem(
    book.id,
    cover,
    coverSizes,
    book.language,
    book.title,
    book.description ?: "",
    book.copyright ?: "",
    book.bookLevel,
    book.lixScore ?: -1,
    book.author ?: "",
    book.narrator ?: "",
    book.illustrator ?: "",
    pack.epubFileName,
    pack.duration ?: 0,
    pack.features ?: emptyList(),
    translations.toGridItems(),
    book.isFavorite,
    quizId ?: "",
    book.dictionaryId ?: "",
    series,
    book.progress / 100f,
)

/**
 * Calls toGridItem on each element, which in turn calls this function again for translations at
 * any depth.
 */
fun List<GridItemJsonModel>.toGridItems(): List<GridItem> = map(GridItemJsonModel::toGridItem)
