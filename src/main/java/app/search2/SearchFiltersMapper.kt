package app.search2

import app.account.request.BookSearchInput
import com.apollographql.apollo.api.Optional
import com.quasadex.shared.search.ContentSearchType
import com.quasadex.shared.search.QuizSearchType
import com.quasadex.shared.type.LibraryContentType

/**
 * The search input for the chosen filters. One content type or one quiz choice narrows the search;
 * both or none of either leave it open.
 */
fun SearchFilters.toLibraryFilter(): BookSearchInput = BookSearchInput(
    ageRanges = Optional.presentIfNotNull(ageGroups.ifEmpty { null }),
    categories = categories,
    contentType = Optional.presentIfNotNull(
        when (contentType.distinct().singleOrNull()) {
            ContentSearchType.BOOKS -> LibraryContentType.BOOKS_ONLY
            ContentSearchType.SERIES -> LibraryContentType.SERIES_ONLY
            null -> null
        }
    ),
    language = languages,
    lixRanges = Optional.presentIfNotNull(lixRanges.ifEmpty { null }),
    stage = readingLevels,
    term = query,
    withQuiz = Optional.presentIfNotNull(quizzes.distinct().singleOrNull()?.let { it == QuizSearchType.WITH_QUIZ }),
)
