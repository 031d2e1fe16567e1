/*
 * Exercises the generated Apollo BookDetailsQuery without a network. composeJsonRequest writes the
 * request body into an okio Buffer, and parse runs a JSON string through BufferedSourceJsonReader
 * into parseJsonResponse. One test checks the operation name and variables. The others check that
 * a StudioLibraryBook fills only its own fragment branch, with translations and series, and that a
 * response missing a required field throws.
 */
package com.quasadex.shared

import com.apollographql.apollo.api.composeJsonRequest
import com.apollographql.apollo.api.json.BufferedSinkJsonWriter
import com.apollographql.apollo.api.json.BufferedSourceJsonReader
import com.apollographql.apollo.api.parseJsonResponse
import com.apollographql.apollo.exception.NullOrMissingField
import com.quasadex.shared.type.BookFeatures
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class BookDetailsQueryTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own query with
     * permanentId "b1".
     */
    private val query = BookDetailsQuery(permanentId = "b1")

    /**
     * Wraps the JSON in a Buffer so the same query's response adapter parses it; a missing
     * required field makes this call throw rather than return a response.
     */
    private fun parse(json: String) =
        query.parseJsonResponse(BufferedSourceJsonReader(Buffer().writeUtf8(json)))

    @Test
    fun variablesHoldThePermanentId() {
        val buffer = Buffer()
        // use closes the writer, which flushes everything into buffer before readUtf8 reads it
        // back.
        BufferedSinkJsonWriter(buffer).use { query.composeJsonRequest(it) }
        val request = buffer.readUtf8()
        // Only substrings are matched, so the query document and any other keys in the body do not
        // affect the result.
        assertTrue(request, request.contains("\"operationName\":\"BookDetails\""))
        assertTrue(request, request.contains("\"variables\":{\"permanentId\":\"b1\"}"))
    }

    @Test
    fun studioBookParsesWithTranslationsAndSeries() {
        // The same covers and stage JSON is reused for the book and for its translation, so both
        // parse through identical cover fields.
        val covers = """{"__typename":"LibraryBookCovers","original":"o","extraLarge":null,"extraSmall":null,"large":null,"medium":"m","small":null,"tiny":null}"""
        val stage = """{"id":"st","name":"Green","textColor":"#000","backgroundColor":"#0f0"}"""
        val json = """{"data":{"book":{"__typename":"StudioLibraryBook","author":"A","narrator":"N","illustrator":null,
            "copyright":null,"coverURL":$covers,"description":"D","dueDate":null,"duration":120,"epubURL":"e1","id":"b1",
            "isFavourite":true,"language":{"code":"en"},"lixScore":12,"readingData":{"currentPage":2,"percentageComplete":20},
            "stage":$stage,"title":"Cat","features":["KARAOKE"],
            "translations":[{"author":"A","narrator":null,"illustrator":null,"coverURL":$covers,"description":"D2","copyright":null,
              "dueDate":null,"duration":null,"epubURL":"e2","id":"b1-da","isFavourite":false,"language":{"code":"da"},"lixScore":null,
              "readingData":null,"stage":$stage,"title":"Kat","features":[],"quiz":{"id":"q2"},"dictionaryId":null}],
            "quiz":{"id":"q1"},"dictionaryId":"dict",
            "series":{"edges":[{"node":{"__typename":"StudioSeries","id":"s1","name":"Cats","priority":null,"isFavourite":false,
              "books":null,"progress":null}}]}}}}"""

        val book = parse(json).dataOrThrow().book
        assertEquals("StudioLibraryBook", book.__typename)
        // bookCompleteData has one nullable field per concrete book type, and the __typename
        // StudioLibraryBook fills onStudioLibraryBook while onCreatorLibraryBook stays null.
        val data = book.bookCompleteData
        assertNull(data.onCreatorLibraryBook)
        val studio = data.onStudioLibraryBook!!
        assertEquals("b1", studio.id)
        assertEquals("m", studio.coverURL!!.covers.medium)
        assertEquals("en", studio.language!!.code)
        // The string "KARAOKE" in features is parsed into the BookFeatures enum.
        assertEquals(listOf(BookFeatures.KARAOKE), studio.features)
        assertEquals("q1", studio.quiz!!.id)
        val translation = studio.translations!!.single()
        assertEquals("da", translation.language!!.code)
        assertEquals("q2", translation.quiz!!.id)
        // The series path is read without null checks down to the single edge, and the
        // StudioSeries node exposes its name through the seriesInfo fragment.
        assertEquals("Cats", studio.series.edges.single().node.seriesInfo.name)
    }

    /**
     * The CreatorLibraryBook here has no id key, and the expected NullOrMissingField is thrown
     * from parse.
     */
    @Test(expected = NullOrMissingField::class)
    fun bookWithoutRequiredIdIsAnError() {
        val json = """{"data":{"book":{"__typename":"CreatorLibraryBook","author":null,"coverURL":null,"description":null,
            "dueDate":null,"epubURL":null,"isFavourite":false,"features":null,"language":null,"readingData":null,
            "title":"t","dictionaryId":null}}}"""
        parse(json)
    }
}
