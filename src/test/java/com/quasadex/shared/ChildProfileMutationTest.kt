/*
 * Builds child-profile mutations, writes their request JSON and POSTs it to the StubServer's /rgql
 * endpoint with a parent's token, then parses the reply into typed data. One test creates a
 * profile and deletes it again, checking the parent's children after each call. The other sets a
 * user's birth year to null in the backend before creating, then maps the reply through
 * toChildrenFromCreate.
 */
package com.quasadex.shared

import app.account.request.CreateChildProfileInput
import app.account.request.DeleteChildProfileInput
import app.mapping.toChildrenFromCreate
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.composeJsonRequest
import com.apollographql.apollo.api.json.BufferedSinkJsonWriter
import com.apollographql.apollo.api.json.BufferedSourceJsonReader
import com.apollographql.apollo.api.parseJsonResponse
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubserver.StubServer
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse

class ChildProfileMutationTest {
    /**
     * Each test instance starts its own server, and stop closes it after every test.
     */
    private val server = StubServer.start()

    @After
    fun stop() = server.close()

    /**
     * The same serializer feeds both the variables assertion and the body that send posts.
     */
    private fun request(op: Operation<*>): String {
        val buffer = Buffer()
        BufferedSinkJsonWriter(buffer).use { op.composeJsonRequest(it) }
        return buffer.readUtf8()
    }

    /**
     * Sends the composed JSON with a JSON content type and the parent's token, then parses the
     * reply with the same operation, so a failed reply fails the test at dataOrThrow.
     */
    private fun <D : Operation.Data> send(op: Operation<D>): D {
        val post = HttpRequest.newBuilder(URI("${server.baseUrl}/rgql"))
            .header("Content-Type", "application/json").header("authorization", "tok-parent")
            .POST(HttpRequest.BodyPublishers.ofString(request(op))).build()
        val body = HttpClient.newHttpClient().send(post, HttpResponse.BodyHandlers.ofString()).body()
        return op.parseJsonResponse(BufferedSourceJsonReader(Buffer().writeUtf8(body))).dataOrThrow()
    }

    @Test
    fun createdAndDeletedProfilesComeBackAsTheParentsChildren() {
        // The fourth input argument is Optional.Absent, so the variables below hold only nickname,
        // avatar, birthYear and interests.
        val create = CreateChildProfileMutation(
            CreateChildProfileInput("Leo", Optional.present("owl"), 2019, Optional.Absent, Optional.present(listOf("space")))
        )
        assertTrue(
            request(create).contains(
                "\"variables\":{\"input\":{\"nickname\":\"Leo\",\"avatar\":\"owl\",\"birthYear\":2019,\"interests\":[\"space\"]}}"
            )
        )

        // The create reply lists all of the parent's children, Mia before Leo, and each entry is
        // nullable, hence the !!.
        val children = send(create).createChildProfile.map { it!!.childFragment }
        assertEquals(listOf("Mia", "Leo"), children.map { it.name })
        val leo = children[1]
        assertEquals("owl", leo.avatar)
        assertEquals("u-parent", leo.parent.newParentDataFragment.id)

        // The delete reply lists the children that remain, so only Mia is left.
        val left = send(DeleteChildProfileMutation(DeleteChildProfileInput(leo.id))).deleteChildProfile
        assertEquals(listOf("Mia"), left.map { it!!.childFragment.name })
    }

    @Test
    fun aChildWhoseBirthYearTheServerDoesNotKnowHasTheUnknownYear() {
        // Blanks the stored birth year of u-child in the server's backend before the create call.
        server.backend.user("u-child")!!["birthdayYear"] = null
        val create = CreateChildProfileMutation(
            CreateChildProfileInput("Leo", Optional.present("owl"), 2019, Optional.Absent, Optional.present(listOf("space")))
        )

        val children = send(create).createChildProfile.toChildrenFromCreate()

        // After mapping, Mia's yearOfBirth is 0 and Leo's is 2019, which is the year sent in the
        // input.
        assertEquals(listOf("Mia" to 0, "Leo" to 2019), children.map { it.nickname to it.yearOfBirth })
    }
}
