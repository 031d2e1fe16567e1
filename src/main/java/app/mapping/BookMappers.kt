/*
 * Converts the GraphQL book, series, category and banner-image models into the app's Cover,
 * GridItem, AssignedBook, CategoryData and BannerImage types. Small helpers normalize covers,
 * features, stages and progress, and every per-type mapper builds on them. The cover mappers try
 * the studio, create and series shapes in a fixed order and take the first that is non-null.
 * Server nulls become empty strings, empty lists, -1, 0 or BookLevel.empty() instead of being
 * passed on.
 */
package app.mapping

import app.banners.ActionLabel
import app.banners.BannerImage
import app.book.CategoryData
import app.book.Color
import app.book.SeriesBook
import app.book2.AssignedBook
import app.book2.GridItem
import app.book2.Series
import app.book2.SeriesItem
import app.graphql.adapter.AssignedBookData
import app.graphql.adapter.BookCompleteData
import app.graphql.adapter.CategoryInfo
import app.graphql.adapter.QueryBannerImage
import app.graphql.adapter.BookCoverData
import app.graphql.adapter.BookCoverDataNoSeries
import app.graphql.adapter.Covers
import app.graphql.adapter.CreateBookCoverData
import app.graphql.adapter.GenericLibraryItem
import app.graphql.adapter.SeriesInfo
import app.graphql.adapter.StudioBookCoverData
import com.quasadex.shared.models.BookFeature
import com.quasadex.shared.models.BookLevel
import com.quasadex.shared.models.Cover
import com.quasadex.shared.models.CoverSize
import com.quasadex.shared.models.CoverStack
import com.quasadex.shared.models.CoverType
import com.quasadex.shared.models.CoverUrl
import com.quasadex.shared.type.BookFeatures

/** Maps the server's book models to the app's covers ([Cover]) and book details ([GridItem]). */

fun Covers.toCoverUrl(): CoverUrl = CoverUrl(
    url = original ?: "",
    urlSizes = listOf(
        CoverSize.TINY to tiny,
        CoverSize.EXTRA_SMALL to extraSmall,
        CoverSize.SMALL to small,
        CoverSize.MEDIUM to medium,
        CoverSize.LARGE to large,
        CoverSize.EXTRA_LARGE to extraLarge,
    ).mapNotNull { (size, url) -> url?.let { size.label to it } }.toMap(),
)

/**
 * Each server feature is matched to the BookFeature entry whose label equals its rawValue; an
 * unmatched one becomes UNKNOWN rather than being dropped, so the output is as long as the input,
 * and a null list gives an empty list.
 */
fun List<BookFeatures>?.toBookFeatures(): List<BookFeature> =
    orEmpty().map { feature -> BookFeature.entries.firstOrNull { it.label == feature.rawValue } ?: BookFeature.UNKNOWN }

/**
 * Takes the Stage fields in their own order and places them into BookLevel's named arguments;
 * order is always 0 here.
 */
private fun level(id: String, name: String, textColor: String, backgroundColor: String) =
    BookLevel(id = id, label = name, backgroundColor = backgroundColor, textColor = textColor, order = 0)

/**
 * Turns a server percentage into a fraction: 75 becomes 0.75 and null becomes 0.0.
 */
private fun percent(value: Int?): Float = (value ?: 0) / 100f

/**
 * A level is built only when stage is present; a missing coverURL or covers leaves the CoverStack
 * empty instead of null.
 */
fun StudioBookCoverData.toCover(): Cover = Cover(
    type = CoverType.BOOK_VARIANT,
    permanentId = id,
    title = title.orEmpty(),
    epubUrl = epubURL.orEmpty(),
    levels = listOfNotNull(stage?.let { level(it.id, it.name, it.textColor, it.backgroundColor) }),
    coverStack = CoverStack(listOfNotNull(coverURL?.covers?.toCoverUrl())),
    features = features.toBookFeatures(),
    isFavorite = isFavourite,
    progress = percent(readingData?.percentageComplete),
)

/**
 * Same as the studio mapping but without levels, so the Cover keeps its default for them.
 */
fun CreateBookCoverData.toCover(): Cover = Cover(
    type = CoverType.BOOK_VARIANT,
    permanentId = id,
    title = title.orEmpty(),
    epubUrl = epubURL.orEmpty(),
    coverStack = CoverStack(listOfNotNull(coverURL?.covers?.toCoverUrl())),
    features = features.toBookFeatures(),
    isFavorite = isFavourite,
    progress = percent(readingData?.percentageComplete),
)

/**
 * The create shape is used only when the studio data is null, and null is returned when neither is
 * present.
 */
fun BookCoverDataNoSeries.toCover(): Cover? = studioBookCoverData?.toCover() ?: createBookCoverData?.toCover()

/** A book's cover, or for a series its cover stack. */
fun BookCoverData.toBookCover(): Cover? =
    studioBookCoverData?.toCover() ?: createBookCoverData?.toCover() ?: seriesInfo?.toSeriesFavoriteItem()

/**
 * Unlike toBookCover, create-book data is not consulted here, so an item that is neither a studio
 * book nor a series yields null.
 */
fun GenericLibraryItem.toCover(): Cover? = studioBookCoverData?.toCover() ?: seriesInfo?.toSeriesFavoriteItem()

/**
 * Episodes are sorted first and those whose cover maps to null are then dropped without
 * renumbering; for episodes 3, 1, 2 where 2 has no cover, the groups are episodes 1 and 3.
 */
fun SeriesInfo.toSeries(): Series = Series(
    id = id,
    name = name.orEmpty(),
    groups = books.orEmpty().sortedBy { it.episode }.mapNotNull { book ->
        book.book.bookCoverDataNoSeries.toCover()?.let { Series.Episode(book.episode, it) }
    },
)

/** A series as one cover, showing the covers of its first three books. */
fun SeriesInfo.toSeriesFavoriteItem(): Cover = Cover(
    type = CoverType.SERIES,
    permanentId = id,
    title = name.orEmpty(),
    epubUrl = "",
    coverStack = CoverStack.fromSeries(toSeries(), 3),
    features = emptyList(),
    isFavorite = isFavourite,
    progress = percent(progress?.seriesProgressInfo?.percentageComplete),
)

fun AssignedBookData.toAssignedBook(): AssignedBook? {
    val cover = (onStudioLibraryBook?.bookCoverData ?: onCreatorLibraryBook?.bookCoverData)?.toBookCover() ?: return null
    // Each field falls back from the studio value to the creator value on its own, rather than one
    // shape being chosen for all fields; readPercentage defaults to 0 and dueDate becomes its
    // toString() text or an empty string.
    return AssignedBook(
        cover = cover,
        bookAuthor = (onStudioLibraryBook?.author ?: onCreatorLibraryBook?.author).orEmpty(),
        readPercentage = onStudioLibraryBook?.readingData?.percentageComplete
            ?: onCreatorLibraryBook?.readingData?.percentageComplete ?: 0,
        dueDate = (onStudioLibraryBook?.dueDate ?: onCreatorLibraryBook?.dueDate)?.toString().orEmpty(),
    )
}

/** A book with its other language editions as [GridItem.translations]. */
fun BookCompleteData.toBookDetail(): GridItem {
    // A studio book returns here with the full detail set, including translations and series.
    onStudioLibraryBook?.let { book ->
        val cover = book.coverURL?.covers?.toCoverUrl()
        return GridItem(
            id = book.id,
            cover = cover?.url.orEmpty(),
            coverSizes = cover?.urlSizes.orEmpty(),
            language = book.language?.code.orEmpty(),
            title = book.title.orEmpty(),
            description = book.description.orEmpty(),
            copyright = book.copyright.orEmpty(),
            bookLevel = book.stage?.let { level(it.id, it.name, it.textColor, it.backgroundColor) } ?: BookLevel.empty(),
            lixScore = book.lixScore ?: -1,
            author = book.author.orEmpty(),
            narrator = book.narrator.orEmpty(),
            illustrator = book.illustrator.orEmpty(),
            epubUrl = book.epubURL.orEmpty(),
            durationInSeconds = (book.duration as? Number)?.toInt() ?: 0,
            features = book.features.toBookFeatures(),
            translations = book.translations.orEmpty().map { it.toGridItem() },
            isFavorite = book.isFavourite,
            quizId = book.quiz?.id.orEmpty(),
            dictionaryId = book.dictionaryId.orEmpty(),
            series = book.series.edges.map { SeriesItem(it.node.seriesInfo.id, it.node.seriesInfo.name.orEmpty(), SeriesBook.fromSeries(it.node.seriesInfo)) },
            progress = percent(book.readingData?.percentageComplete),
        )
    }
    // A book that has neither shape throws, naming its __typename in the message.
    val book = onCreatorLibraryBook ?: throw IllegalArgumentException("Book of unknown type: $__typename")
    val cover = book.coverURL?.covers?.toCoverUrl()
    return GridItem(
        id = book.id,
        cover = cover?.url.orEmpty(),
        coverSizes = cover?.urlSizes.orEmpty(),
        language = book.language?.code.orEmpty(),
        title = book.title.orEmpty(),
        description = book.description.orEmpty(),
        author = book.author.orEmpty(),
        epubUrl = book.epubURL.orEmpty(),
        features = book.features.toBookFeatures(),
        isFavorite = book.isFavourite,
        dictionaryId = book.dictionaryId.orEmpty(),
        progress = percent(book.readingData?.percentageComplete),
    )
}

/**
 * Builds the same fields as the studio branch of toBookDetail except translations and series, so
 * translations are not nested inside translations.
 */
private fun BookCompleteData.Translation.toGridItem(): GridItem {
    val cover = coverURL?.covers?.toCoverUrl()
    return GridItem(
        id = id,
        cover = cover?.url.orEmpty(),
        coverSizes = cover?.urlSizes.orEmpty(),
        language = language?.code.orEmpty(),
        title = title.orEmpty(),
        description = description.orEmpty(),
        copyright = copyright.orEmpty(),
        bookLevel = stage?.let { level(it.id, it.name, it.textColor, it.backgroundColor) } ?: BookLevel.empty(),
        lixScore = lixScore ?: -1,
        author = author.orEmpty(),
        narrator = narrator.orEmpty(),
        illustrator = illustrator.orEmpty(),
        epubUrl = epubURL.orEmpty(),
        durationInSeconds = (duration as? Number)?.toInt() ?: 0,
        features = features.toBookFeatures(),
        isFavorite = isFavourite,
        quizId = quiz?.id.orEmpty(),
        dictionaryId = dictionaryId.orEmpty(),
        progress = percent(readingData?.percentageComplete),
    )
}

/** A stored cover as a book, for reading it offline. */
fun Cover.toBook(): GridItem {
    // Only the first cover of the stack is used; an empty stack gives an empty cover string and no
    // sizes.
    val coverUrl = coverStack.covers.firstOrNull()
    // An empty levels list gives BookLevel.empty(); language, description, author and the other
    // detail fields stay at GridItem's defaults.
    return GridItem(
        id = permanentId,
        cover = coverUrl?.url.orEmpty(),
        coverSizes = coverUrl?.urlSizes.orEmpty(),
        title = title,
        bookLevel = levels.firstOrNull() ?: BookLevel.empty(),
        epubUrl = epubUrl,
        features = features,
        isFavorite = isFavorite,
        progress = progress,
    )
}

/**
 * url and lottieUrl are light and dark theme pairs, so each becomes a Color; lottieUrl stays null
 * when absent.
 */
fun QueryBannerImage.toBannerImage(): BannerImage = BannerImage(
    altText = ActionLabel(altText.queryBannerText.translatedText),
    url = Color(url.colorThemePair.light, url.colorThemePair.dark),
    lottieUrl = lottieUrl?.let { Color(it.colorThemePair.light, it.colorThemePair.dark) },
)

/**
 * A missing icon, or an icon without a banner image, leaves icon null.
 */
fun CategoryInfo.toCategoryData(): CategoryData = CategoryData(
    id = id,
    name = name,
    translationKey = translationKey,
    icon = icon?.queryBannerImage?.toBannerImage(),
    searchVisible = searchVisible,
)
