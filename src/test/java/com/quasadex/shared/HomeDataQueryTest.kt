/*
 * Checks how HomeDataQuery writes its limit variable, then sends the query to the StubServer with
 * a teacher's token and parses the home screen it returns. Each section's element is read through
 * the fragment that matches its __typename, in the order the server lists them. The user part is
 * checked as a teacher summary with its own AI books.
 */
package com.quasadex.shared

import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.composeJsonRequest
import com.apollographql.apollo.api.json.BufferedSinkJsonWriter
import com.apollographql.apollo.api.json.BufferedSourceJsonReader
import com.apollographql.apollo.api.parseJsonResponse
import com.quasadex.shared.type.ActionType
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import stubserver.StubServer
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse

class HomeDataQueryTest {
    /**
     * Each test instance starts its own server, and stop closes it after the test.
     */
    private val server = StubServer.start()

    @After
    fun stop() = server.close()

    private fun request(query: HomeDataQuery): String {
        val buffer = Buffer()
        BufferedSinkJsonWriter(buffer).use { query.composeJsonRequest(it) }
        return buffer.readUtf8()
    }

    @Test
    fun limitIsSentOnlyWhenPresent() {
        // Optional.present(5) writes "limit":5, while Optional.Absent leaves the variables object
        // empty as {}.
        assertTrue(request(HomeDataQuery(Optional.present(5))).contains("\"variables\":{\"limit\":5}"))
        assertTrue(request(HomeDataQuery(Optional.Absent)).contains("\"variables\":{}"))
    }

    @Test
    fun theServersHomeScreenParsesIntoSectionsAndTheTeachersBooks() {
        // A limit of 2 is why the checks below allow at most two category books and one to two AI
        // books.
        val query = HomeDataQuery(Optional.present(2))
        // The tok-teacher token is why the user in the reply is a TeacherSummaryType.
        val post = HttpRequest.newBuilder(URI("${server.baseUrl}/rgql"))
            .header("Content-Type", "application/json").header("authorization", "tok-teacher")
            .POST(HttpRequest.BodyPublishers.ofString(request(query))).build()
        val body = HttpClient.newHttpClient().send(post, HttpResponse.BodyHandlers.ofString()).body()

        val response = query.parseJsonResponse(BufferedSourceJsonReader(Buffer().writeUtf8(body)))

        // The raw body is the failure message, so a server error shows in full.
        assertFalse(body, response.hasErrors())
        val data = response.dataOrThrow()
        // Eight sections come back, opening and closing with BuiltInSection, and their indexes are
        // used below to pick each one.
        val elements = data.homeScreen.sections.map { it.element }
        assertEquals(
            listOf("BuiltInSection", "IllustratedBanner", "StandardCategoryWithShowAll",
                "CategoryBannerWithEmbeddedBooks", "IconGrid", "LogoGrid", "OverlayedBanner", "BuiltInSection"),
            elements.map { it.__typename }
        )

        // Each element has one nullable field per section type, and only the field that matches
        // its __typename is filled.
        assertNotNull(elements[0].queryBannerBuiltIn)
        assertNull(elements[0].queryBannerIllustratedBanner)
        val illustrated = elements[1].queryBannerIllustratedBanner!!
        assertEquals("New this week", illustrated.title!!.queryBannerStyledText.text.queryBannerText.translatedText)
        assertEquals(ActionType.OPEN_CATEGORY, illustrated.optionalButton!!.queryBannerButton.onAction.queryBannerAction.type)

        val category = elements[2].queryBannerStandardCategoryWithShowAll!!.category.categoryWithBooksData
        assertEquals("cat-animals", category.categoryInfo.id)
        // The assertion allows fewer than two edges, since the limit caps the number without
        // requiring it.
        assertTrue(category.libraryItems.edges.size <= 2)

        val embedded = elements[3].queryBannerCategoryBannerWithEmbeddedBooks!!
        assertEquals("Blast off", embedded.text.queryBannerStyledText.text.queryBannerText.translatedText)
        assertEquals("cat-space", embedded.category.categoryWithBooksData.categoryInfo.id)

        val icons = elements[4].queryBannerIconGrid!!.items
        assertEquals(listOf("Animals", "Search"), icons.map { it.text.queryBannerStyledText.text.queryBannerText.translatedText })
        assertEquals(ActionType.GO_TO_SEARCH, icons[1].onAction.queryBannerAction.type)

        val logos = elements[5].queryBannerLogoGrid!!
        assertEquals("Our friends", logos.header)
        assertEquals("cat-animals", logos.items.single().onAction.queryBannerAction.target)

        val overlaid = elements[6].queryBannerOverlaidBanner!!
        assertEquals("A book a day", overlaid.tagline.queryBannerStyledText.text.queryBannerText.translatedText)
        assertEquals(ActionType.GO_TO_FAVOURITES, overlaid.optionalButton!!.queryBannerButton.onAction.queryBannerAction.type)

        assertEquals("TeacherSummaryType", data.user.__typename)
        val aiBooks = data.user.onTeacherSummaryType!!.myAiBooks.edges
        assertTrue(aiBooks.size in 1..2)
        val cover = aiBooks[0].node.bookCoverData
        // An AI book may come back as either cover fragment, so the test accepts whichever one is
        // filled.
        assertNotNull(cover.createBookCoverData ?: cover.studioBookCoverData)
    }
}
