/*
 * Extension functions that turn a GridItem into the cache's storage key or into a Cover for
 * display. Both read the item's existing fields and do not change it.
 */
package app.book2

import com.quasadex.shared.models.Cover
import com.quasadex.shared.models.CoverType
import com.quasadex.shared.models.CoverStack
import com.quasadex.shared.services.BookDownloadCache

fun GridItem.toJson() = BookDownloadCache.instance.getStorageKey(this)

/**
 * Arguments are positional: bookLevel is wrapped in a single-element list and progress is passed
 * through unchanged.
 */
fun GridItem.toBookModel(showFavorite: Boolean) = Cover(
    CoverType.BOOK_VARIANT,
    id,
    title,
    epubUrl,
    listOf(bookLevel),
    false,
    CoverStack.fromCover(cover, coverSizes),
    features,
    isFavorite,
    showFavorite,
    false,
    false,
    0,
    false,
    false,
    false,
    progress,
)
