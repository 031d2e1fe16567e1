/*
 * Builds a BookSearchQuery whose input mixes Optional.Absent, Optional.present(null) and plain
 * values, serializes it, and compares the variables with an exact JSON fragment. It then parses a
 * two-edge response holding one book and one series. The parse checks that __typename decides
 * which genericLibraryItem fragment is filled, and that a feature string the enum lacks becomes
 * UNKNOWN__.
 */
package com.quasadex.shared

import app.account.request.BookSearchInput
import app.account.request.PaginationData
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.composeJsonRequest
import com.apollographql.apollo.api.json.BufferedSinkJsonWriter
import com.apollographql.apollo.api.json.BufferedSourceJsonReader
import com.apollographql.apollo.api.parseJsonResponse
import com.quasadex.shared.type.BookFeatures
import com.quasadex.shared.type.LibraryContentType
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class BookSearchQueryTest {
    /**
     * ageRanges is Absent and so is left out of the variables, lixRanges is present but null and
     * is written as null, and stage is an empty list and is written as [].
     */
    private val query = BookSearchQuery(
        BookSearchInput(
            ageRanges = Optional.Absent,
            categories = listOf("animals"),
            contentType = Optional.present(LibraryContentType.BOOKS_ONLY),
            language = listOf("en"),
            lixRanges = Optional.present(null),
            stage = emptyList(),
            term = "cat",
            withQuiz = Optional.present(true),
        ),
        PaginationData(first = Optional.present(20)),
    )

    @Test
    fun variablesSkipAbsentAndKeepExplicitNull() {
        val buffer = Buffer()
        BufferedSinkJsonWriter(buffer).use { query.composeJsonRequest(it) }
        val request = buffer.readUtf8()

        assertTrue(request, request.contains("\"operationName\":\"BookSearch\""))
        // For example the expected fragment starts with categories because ageRanges is omitted,
        // and it holds "lixRanges":null and "page":{"first":20}, with keys in the order the input
        // declares them.
        assertTrue(
            request,
            request.contains(
                "\"variables\":{\"bookSearchInput\":{\"categories\":[\"animals\"],\"contentType\":\"BOOKS_ONLY\"," +
                    "\"language\":[\"en\"],\"lixRanges\":null,\"stage\":[],\"term\":\"cat\",\"withQuiz\":true}," +
                    "\"page\":{\"first\":20}}"
            )
        )
    }

    @Test
    fun responseParsesBooksAndSeriesByTypename() {
        // The cover JSON has only original and large set, and the test reads large back as
        // "l.png".
        val covers = """{"__typename":"LibraryBookCovers","original":"o.png","extraLarge":null,"extraSmall":null,"large":"l.png","medium":null,"small":null,"tiny":null}"""
        val json = """{"data":{"searchLibraryV2":{"libraryItems":{"edges":[
            {"node":{"__typename":"StudioLibraryBook","id":"b1","title":"The Cat","coverURL":$covers,
              "stage":{"id":"s","name":"Blue","textColor":"#fff","backgroundColor":"#00f"},"isFavourite":false,
              "features":["NARRATION","SOMETHING_NEW"],"epubURL":"https://files/b1.epub","description":"d","duration":42,
              "readingData":{"currentPage":3,"percentageComplete":10}}},
            {"node":{"__typename":"StudioSeries","id":"s1","name":"Cats","priority":1,"isFavourite":true,"books":[],
              "progress":{"__typename":"SeriesProgress","booksCompleted":1,"nextBookId":"b2","percentageComplete":50,"totalBooks":2}}}
        ]}}}}"""

        val response = query.parseJsonResponse(BufferedSourceJsonReader(Buffer().writeUtf8(json)))

        // hasErrors is false because the response carries no errors array.
        assertFalse(response.hasErrors())
        val edges = response.dataOrThrow().searchLibraryV2.libraryItems.edges
        assertEquals(2, edges.size)

        // Each node exposes a genericLibraryItem with one nullable fragment per kind:
        // studioBookCoverData for a book and seriesInfo for a series.
        val book = edges[0].node.genericLibraryItem
        assertEquals("StudioLibraryBook", edges[0].node.__typename)
        assertNull(book.seriesInfo)
        val cover = book.studioBookCoverData!!
        assertEquals("b1", cover.id)
        assertEquals("l.png", cover.coverURL!!.covers.large)
        // "SOMETHING_NEW" does not match a BookFeatures value, so it parses as UNKNOWN__ instead
        // of failing, giving [NARRATION, UNKNOWN__].
        assertEquals(listOf(BookFeatures.NARRATION, BookFeatures.UNKNOWN__), cover.features)
        assertEquals(3, cover.readingData!!.currentPage)

        // The second edge is a StudioSeries, so only seriesInfo is filled, and its progress object
        // yields percentageComplete 50 through seriesProgressInfo.
        val series = edges[1].node.genericLibraryItem
        assertNull(series.studioBookCoverData)
        assertEquals("Cats", series.seriesInfo!!.name)
        assertNotNull(series.seriesInfo!!.progress)
        assertEquals(50, series.seriesInfo!!.progress!!.seriesProgressInfo.percentageComplete)
    }
}
