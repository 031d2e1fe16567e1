/*
 * Wraps the GraphQL server's book, series, quiz, assignment, feedback, dictionary and favourite
 * operations behind suspend calls that return ready-to-use adapter or generated types. Each method
 * looks up an Apollo client for AppConfig.instance.gqlServerUrl through GqlApiServiceFactory, runs
 * one query or mutation, and logs any GraphQL errors through Console.apiError before choosing a
 * result. Failures are handled in one of two ways: single-entity reads and the favourite mutations
 * throw, while list, pair, nullable and Boolean methods fall back to an empty or null value. There
 * is no shared state and no required call order, so any method can be called on its own.
 */
package com.quasadex.shared.bookinventory

import app.account.request.AssignmentsMutationInput
import app.account.request.AssignmentsQueryInput
import app.account.request.DictionaryWordsInput
import app.account.request.PaginationData
import app.account.request.UpsertBookFeedbackInput
import app.account.request.UpsertBookFeedbacksInput
import app.book2.AssignedBook
import app.book2.BookFeedbackRequest
import app.common.Quintuple
import com.apollographql.apollo.api.Optional
import app.graphql.adapter.BookCompleteData
import app.graphql.adapter.BookCoverData
import app.graphql.adapter.GenericLibraryItem
import app.mapping.toAssignedBook
import app.graphql.adapter.CategoryWithBooksData
import app.graphql.adapter.QueryBannerIllustratedBanner
import app.graphql.adapter.SeriesInfo
import app.search2.toLibraryFilter
import app.search2.SearchFilters
import com.quasadex.shared.AddAsFavoriteMutation
import com.quasadex.shared.AddSeriesAsFavoriteMutation
import com.quasadex.shared.AllCategoryBooksQuery
import com.quasadex.shared.AssignBookToStudentsMutation
import com.quasadex.shared.AssignmentsForBookQuery
import com.quasadex.shared.BookAttributesQuery
import com.quasadex.shared.BookCoverDetailsQuery
import com.quasadex.shared.BookDetailsQuery
import com.quasadex.shared.BookFeedbackQuery
import com.quasadex.shared.BookMediaInfoQuery
import com.quasadex.shared.BookSearchQuery
import com.quasadex.shared.BooksValidQuery
import com.quasadex.shared.DictionaryDataQuery
import com.quasadex.shared.GetRelatedBooksQuery
import com.quasadex.shared.HomeDataQuery
import com.quasadex.shared.MyAiBooksQuery
import com.quasadex.shared.QuizDetailsQuery
import com.quasadex.shared.RemoveAsFavoriteMutation
import com.quasadex.shared.RemoveSeriesAsFavoriteMutation
import com.quasadex.shared.SeriesDetailsQuery
import com.quasadex.shared.StudentAssignmentsQuery
import com.quasadex.shared.TeacherCollectionsQuery
import com.quasadex.shared.UpsertBookFeedbackMutation
import com.quasadex.shared.apollo.rethrowNetworkError
import com.quasadex.shared.configuration.AppConfig
import com.quasadex.shared.services.GqlApiServiceFactory
import com.quasadex.shared.utils.Console

/**
 * Holds no fields; the server URL is read again on every call, so each request goes to whatever
 * gqlServerUrl is configured at that moment.
 */
class BookRepository {

    /**
     * Throws when the response carries GraphQL errors, but returns an empty list when data or
     * libraryBooks is missing. The result maps libraryBooks one-to-one in the server's order, so
     * its size follows the response, not permanentIds.
     */
    suspend fun callGetBookCoverDetails(permanentIds: List<String>): List<BookCoverData> {
        val apolloClient = GqlApiServiceFactory.instance.clientFor(AppConfig.instance.gqlServerUrl)
        val response = apolloClient.query(BookCoverDetailsQuery(permanentIds)).execute()
        if (response.hasErrors()) {
            Console.apiError.log("getBookCoverDetails :: ${response.errors}")
            // The exception message is the error list's toString(), so callers see the raw GraphQL
            // error text.
            throw Exception(response.errors.toString())
        }
        
        val bookCoverList = response.data?.libraryBooks?.map {
            it.bookCoverData
        } ?: emptyList()
        return bookCoverList
    }

    /**
     * Never returns null: a response with no book, or a book without its fragment, ends in the
     * "Book details was null" exception.
     */
    suspend fun callGetBookDetails(permanentId: String): BookCompleteData {
        val apolloClient = GqlApiServiceFactory.instance.clientFor(AppConfig.instance.gqlServerUrl)
        val response = apolloClient.query(BookDetailsQuery(permanentId = permanentId))
            .execute()
        // Runs before the GraphQL-error check, so whatever it raises takes precedence over the
        // error logging below.
        rethrowNetworkError(response)
        if (response.hasErrors()) {
            Console.apiError.log("getBookDetails :: ${response.errors}")
            throw Exception(response.errors.toString())
        }
        // With hasErrors() false and no data, the elvis still throws, so an empty response is
        // reported as a null book rather than returned.
        val data = response.data?.book?.bookCompleteData
            ?: throw Exception("Book details was null")
        return data
    }

    /**
     * Follows the same steps as callGetBookDetails, but for a series; a missing series or
     * seriesInfo fragment throws "Series details was null".
     */
    suspend fun callGetSeriesDetails(seriesId: String): SeriesInfo {
        val apolloClient = GqlApiServiceFactory.instance.clientFor(AppConfig.instance.gqlServerUrl)
        val response = apolloClient.query(SeriesDetailsQuery(seriesId = seriesId))
            .execute()
        rethrowNetworkError(response)
        if (response.hasErrors()) {
            Console.apiError.log("getSeriesDetails :: ${response.errors}")
            throw Exception(response.errors.toString())
        }
        val data = response.data?.series?.seriesInfo
            ?: throw Exception("Series details was null")
        return data
    }

    /**
     * Errors are swallowed into an empty list, so a caller cannot tell a failed request from a
     * book with no related titles. Individual edges may still be null.
     */
    suspend fun callGetRelatedBooks(permanentId: String, numberOfBooks: Int?): List<GetRelatedBooksQuery.Edge?> {
        
        val apolloClient = GqlApiServiceFactory.instance.clientFor(AppConfig.instance.gqlServerUrl)
        // A null count leaves the limit variable out of the request instead of sending it as null;
        // for example, 5 becomes present(5) and null becomes absent().
        val limitValue = if (numberOfBooks == null) Optional.Companion.absent() else Optional.Companion.present(numberOfBooks)
        val response = apolloClient.query(GetRelatedBooksQuery(permanentId = permanentId, limit = limitValue)).execute()

        if (response.hasErrors()) {
            Console.apiError.log("callGetRelatedBooks :: ${response.errors}")
            return emptyList()
        } else {
            return response.data?.book?.onStudioLibraryBook?.relatedBooks?.edges ?: emptyList()
        }
    }

    /**
     * On GraphQL errors both halves are null. Otherwise each half is resolved on its own, so a
     * category without a top banner yields (null, books).
     */
    suspend fun callAllCategoryBooks(categoryId: String): Pair<QueryBannerIllustratedBanner?, CategoryWithBooksData?> {
        val apolloClient = GqlApiServiceFactory.instance.clientFor(AppConfig.instance.gqlServerUrl)
        val response = apolloClient.query(
            AllCategoryBooksQuery(categoryId, Optional.absent())
        ).execute()
        rethrowNetworkError(response)
        if (response.hasErrors()) {
            Console.apiError.log("callAllCategoryBooks ::" + response.errors)
            return Pair(null, null)
        }
        return Pair(
            response.data?.libraryCategory?.topBanner?.queryBannerIllustratedBanner,
            response.data?.libraryCategory?.categoryWithBooksData
        )
    }

    /**
     * Returns an empty list on errors or missing data; the list's elements are nullable, so
     * callers must handle null entries.
     */
    suspend fun callGetValidBooks(permanentIds: List<String>): List<BooksValidQuery.Book?> {
        val apolloClient = GqlApiServiceFactory.instance.clientFor(AppConfig.instance.gqlServerUrl)
        val response = apolloClient.query(BooksValidQuery(permanentIds)).execute()
        if (response.hasErrors()) {
            Console.apiError.log("getValidBooks ::" + response.errors)
            return emptyList()
        }

        return response.data?.books ?: emptyList()
    }

    /**
     * A missing book or a missing bookExtendedInfo also ends in an empty list, the same result as
     * a GraphQL error.
     */
    suspend fun callBookMediaInfo(permanentId: String): List<BookMediaInfoQuery.BookExtendedInfo> {
        val apolloClient = GqlApiServiceFactory.instance.clientFor(AppConfig.instance.gqlServerUrl)
        val response = apolloClient.query(BookMediaInfoQuery(permanentId)).execute()
        if (response.hasErrors()) {
            Console.apiError.log("getBookMediaInfo ::" + response.errors)
            return emptyList()
        }

        // Blank entries are dropped before the result is returned, so they never reach callers
        // from here.
        return response.data?.bookByPermanentId?.bookExtendedInfo?.filterNotNull()
            ?: emptyList()
    }

    //region AI Books
    suspend fun callMyAiBooks(): List<BookCoverData> {
        // Builds the list from the user's inline teacher-summary fragment, so a user of another
        // type gets an empty list rather than an error.
        val apolloClient = GqlApiServiceFactory.instance.clientFor(AppConfig.instance.gqlServerUrl)
        val response = apolloClient.query(MyAiBooksQuery(Optional.absent())).execute()
        rethrowNetworkError(response)
        if (response.hasErrors()) {
            Console.apiError.log("callMyAiBooks ::" + response.errors)
            return emptyList()
        }

        return response.data?.user?.onTeacherSummaryType?.myAiBooks?.edges
            ?.map {
                // Each edge's node is unwrapped to its cover fragment; the edges themselves are
                // not null-checked here.
                it.node.bookCoverData
            } ?: emptyList()
    }
    //endregion


    suspend fun callHomeData(limit: Int): Pair<List<BookCoverData>, List<HomeDataQuery.Section>> {
        // Both halves come from one request: the AI books, mapped the same way as in
        // callMyAiBooks, and the home screen sections. Each half falls back to empty on its own,
        // and both are empty on errors.
        val apolloClient = GqlApiServiceFactory.instance.clientFor(AppConfig.instance.gqlServerUrl)
        // The limit is always sent, because it is wrapped in present() whatever value is passed.
        val response = apolloClient.query(HomeDataQuery(Optional.present(limit)))
            .execute()
        rethrowNetworkError(response)
        if (response.hasErrors()) {
            Console.apiError.log("callHomeData ::" + response.errors)
            return Pair(emptyList(), emptyList())
        }

        return Pair(
            response.data?.user?.onTeacherSummaryType?.myAiBooks?.edges
                ?.map {
                    it.node.bookCoverData
                } ?: emptyList(),
            response.data?.homeScreen?.sections ?: emptyList()
        )
    }

    /**
     * Converts the filters with toLibraryFilter() and returns only the nodes' generic library item
     * fragments. The result is empty on errors or missing data.
     */
    suspend fun callSearchBooks(filters: SearchFilters): List<GenericLibraryItem> {
        val apolloClient = GqlApiServiceFactory.instance.clientFor(AppConfig.instance.gqlServerUrl)
        val response = apolloClient.query(
            BookSearchQuery(
                filters.toLibraryFilter(),
                PaginationData(
                    first = Optional.present(120)
                )
            )
        ).execute()
        rethrowNetworkError(response)
        if (response.hasErrors()) {
            Console.apiError.log("callSearchBooks ::" + response.errors)
            return emptyList()
        }
        val rawList = response.data?.searchLibraryV2?.libraryItems?.edges?.map {
            it.node.genericLibraryItem
        } ?: emptyList()

        return rawList
    }

    /**
     * Reads the quiz through the studio-library-book inline fragment; a book of another type, or
     * one without a quiz, throws "Quiz details was null".
     */
    suspend fun callQuizDetailsForBookId(bookId: String): QuizDetailsQuery.Quiz {
        val apolloClient = GqlApiServiceFactory.instance.clientFor(AppConfig.instance.gqlServerUrl)
        val response = apolloClient.query(QuizDetailsQuery(bookId)).execute()
        if (response.hasErrors()) {
            Console.apiError.log("getQuizForBookId ::" + response.errors)
            throw Exception(response.errors.toString())
        }
        val data = response.data?.book?.onStudioLibraryBook?.quiz
            ?: throw Exception("Quiz details was null")
        return data
    }

    /**
     * Returns null both on GraphQL errors and when the book has no feedback, so the two cases look
     * the same to callers.
     */
    suspend fun callGetBookFeedback(bookId: String): BookFeedbackQuery.BookFeedback? {
        val apolloClient = GqlApiServiceFactory.instance.clientFor(AppConfig.instance.gqlServerUrl)
        val response = apolloClient.query(BookFeedbackQuery(bookId)).execute()
        if (response.hasErrors()) {
            Console.apiError.log("callGetBookFeedback ::" + response.errors)
            return null
        }

        return response.data?.bookFeedback
    }

    /**
     * Returns null on errors; otherwise returns userData, which may itself be null.
     */
    suspend fun callTeacherCollections(): TeacherCollectionsQuery.UserData? {
        val apolloClient = GqlApiServiceFactory.instance.clientFor(AppConfig.instance.gqlServerUrl)
        val response = apolloClient.query(TeacherCollectionsQuery())
            .execute()
        if (response.hasErrors()) {
            Console.apiError.log("callTeacherCollections ::" + response.errors)
            return null
        }

        return response.data?.userData
    }

    /**
     * Returns the whole response data object rather than a single field, leaving the choice of
     * fields to the caller.
     */
    suspend fun callGetBookAttributes(): BookAttributesQuery.Data? {
        val apolloClient = GqlApiServiceFactory.instance.clientFor(AppConfig.instance.gqlServerUrl)
        val response = apolloClient.query(BookAttributesQuery()).execute()
        if (response.hasErrors()) {
            Console.apiError.log("getBookAttributes ::" + response.errors)
            // On error there are no attributes; the service then gives five empty lists.
            return null
        }

        return response.data
    }

    /**
     * Takes the assigned books from the student inline fragment; other user types get an empty
     * list.
     */
    suspend fun callAssignedBooks(): List<AssignedBook> {
        val apolloClient = GqlApiServiceFactory.instance.clientFor(AppConfig.instance.gqlServerUrl)
        val response = apolloClient.query(StudentAssignmentsQuery())
            .execute()
        if (response.hasErrors()) {
            Console.apiError.log("getAssignedBooks ::" + response.errors)
            return emptyList()
        }

        // toAssignedBook() can yield null, and mapNotNull drops those entries, so the result can
        // be shorter than the edge list.
        return response.data?.user?.onStudentType?.assignedBooks?.edges?.mapNotNull { it.node.assignedBookData.toAssignedBook() }
            ?: emptyList()
    }

    /**
     * Sends the input unchanged; errors or missing data give an empty list.
     */
    suspend fun callAssignmentsForBook(input: AssignmentsQueryInput): List<AssignmentsForBookQuery.Assignment> {
        val apolloClient = GqlApiServiceFactory.instance.clientFor(AppConfig.instance.gqlServerUrl)
        val response =
            apolloClient.query(AssignmentsForBookQuery(input)).execute()
        if (response.hasErrors()) {
            Console.apiError.log("callAssignmentsForBook ::" + response.errors)
            return emptyList()
        }

        return response.data?.assignments ?: emptyList()
    }

    /**
     * A mutation whose GraphQL errors become an empty list, so a failed assignment and one that
     * created nothing return the same value.
     */
    suspend fun callAssignBookToStudents(input: AssignmentsMutationInput): List<AssignBookToStudentsMutation.Assignment> {
        val apolloClient = GqlApiServiceFactory.instance.clientFor(AppConfig.instance.gqlServerUrl)
        val response =
            apolloClient.mutation(AssignBookToStudentsMutation(input)).execute()
        if (response.hasErrors()) {
            Console.apiError.log("callAssignBookToStudents ::" + response.errors)
            return emptyList()
        }

        return response.data?.assignments ?: emptyList()
    }

    suspend fun callUpsertBookFeedbacks(feedbacks: List<BookFeedbackRequest>): Boolean {
        val apolloClient = GqlApiServiceFactory.instance.clientFor(AppConfig.instance.gqlServerUrl)
        // An empty feedback list is sent as an absent argument rather than as an empty array.
        val arrayInput = if (feedbacks.isNotEmpty()) {
            Optional.present(feedbacks.map {
                UpsertBookFeedbacksInput(
                    userId = it.userId,
                    event = UpsertBookFeedbackInput(
                        partialSessionId = it.partialSessionId,
                        value = it.value,
                        comment = if (it.comment.isEmpty()) Optional.absent() else Optional.present(it.comment)
                    )
                )
            })
        } else {
            Optional.absent()
        }
        val response = apolloClient.mutation(UpsertBookFeedbackMutation(arrayInput)).execute()
        if (response.hasErrors()) {
            Console.apiError.log("callUpsertBookFeedbacks ::" + response.errors)
            return false
        }

        // True only when there are no GraphQL errors and the mutation field is non-null; a
        // response without data also gives false.
        return response.data?.upsertBookFeedbacks != null
    }

    /**
     * All four arguments go into one DictionaryWordsInput, so a single request covers every word
     * in the list.
     */
    suspend fun callGetDictionaryData(
        bookId: String,
        dictionaryId: String,
        languageCode: String,
        words: List<String>
    ): List<DictionaryDataQuery.DictionaryWord> {
        val apolloClient = GqlApiServiceFactory.instance.clientFor(AppConfig.instance.gqlServerUrl)
        // The input is always present, even when the words list is empty.
        val input = Optional.present(
            DictionaryWordsInput(
                words = words,
                languageCode = languageCode,
                bookId = bookId,
                dictionaryId = dictionaryId
            )
        )
        val response = apolloClient.query(
            DictionaryDataQuery(input = input)
        ).execute()
        // Errors give an empty list, so a failed lookup cannot be told apart from words that have
        // no entries.
        if (response.hasErrors()) {
            Console.apiError.log("callGetDictionaryData ::" + response.errors)
            return emptyList()
        }

        return response.data?.dictionaryWords ?: emptyList()
    }

    /**
     * Returns the book as the mutation reports it after the change. GraphQL errors or a null
     * result throw, so callers get an updated book or an exception.
     */
    suspend fun addAsFavorite(bookId: String): BookCompleteData {
        val apolloClient = GqlApiServiceFactory.instance.clientFor(AppConfig.instance.gqlServerUrl)
        val response = apolloClient.mutation(AddAsFavoriteMutation(bookId)).execute()
        if (response.hasErrors()) {
            Console.apiError.log("addAsFavorite :: ${response.errors}")
            throw Exception(response.errors.toString())
        }
        val data = response.data?.addFavourite?.bookCompleteData
            ?: throw Exception("Book details was null")
        return data
    }

    /**
     * Mirrors addAsFavorite using the remove mutation, with the same throw-on-error and
     * throw-on-null behaviour.
     */
    suspend fun removeAsFavorite(bookId: String): BookCompleteData {
        val apolloClient = GqlApiServiceFactory.instance.clientFor(AppConfig.instance.gqlServerUrl)
        val response = apolloClient.mutation(RemoveAsFavoriteMutation(bookId)).execute()
        if (response.hasErrors()) {
            Console.apiError.log("removeAsFavorite :: ${response.errors}")
            throw Exception(response.errors.toString())
        }
        val data = response.data?.removeFavourite?.bookCompleteData
            ?: throw Exception("Book details was null")
        return data
    }

    /**
     * Returns the series as it stands after the favourite is added; GraphQL errors or a missing
     * seriesInfo throw "Series data was null".
     */
    suspend fun addSeriesAsFavorite(seriesId: String): SeriesInfo {
        val apolloClient = GqlApiServiceFactory.instance.clientFor(AppConfig.instance.gqlServerUrl)
        val response = apolloClient.mutation(AddSeriesAsFavoriteMutation(seriesId)).execute()
        if (response.hasErrors()) {
            Console.apiError.log("addSeriesAsFavorite :: ${response.errors}")
            throw Exception(response.errors.toString())
        }
        val data = response.data?.addFavouriteSeries?.seriesInfo
            ?: throw Exception("Series data was null")
        return data
    }

    /**
     * Mirrors addSeriesAsFavorite using the remove mutation. Like the other three favourite
     * methods, it does not call rethrowNetworkError before checking errors.
     */
    suspend fun removeSeriesAsFavorite(seriesId: String): SeriesInfo {
        val apolloClient = GqlApiServiceFactory.instance.clientFor(AppConfig.instance.gqlServerUrl)
        val response = apolloClient.mutation(RemoveSeriesAsFavoriteMutation(seriesId)).execute()
        if (response.hasErrors()) {
            Console.apiError.log("removeSeriesAsFavorite :: ${response.errors}")
            throw Exception(response.errors.toString())
        }
        val data = response.data?.removeFavouriteSeries?.seriesInfo
            ?: throw Exception("Series data was null")
        return data
    }
}
