/*
 * Starts a StubServer for each test and sends GraphQL POSTs to its /rgql endpoint with the JDK
 * HttpClient, reading each reply with Jackson as an untyped map. The tests cover logging in and
 * using the token it returns, the unauthorised code, registering a taken email, favourites,
 * creating a child profile and switching to it, quiz scores in daily metrics, and a story choice
 * the step does not offer. Several tests use fixed tokens the server accepts without a login; gql
 * and firstError are the only path to the server, and stop closes it after each test.
 */
package stubserver

import com.fasterxml.jackson.databind.ObjectMapper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse

/** The back-end stand-in's rules, over HTTP with a plain client. */
class StubServerTest {
    /**
     * JUnit makes a new instance for each test, so each test starts its own server and gets fresh
     * data; stop closes it.
     */
    private val server = StubServer.start()
    private val http = HttpClient.newHttpClient()
    private val json = ObjectMapper()

    @After
    fun stop() = server.close()

    /**
     * The body is {"query", "variables"}; a token is sent as the raw authorization header value
     * with no scheme, and the header is left out when the token is null.
     */
    private fun gql(query: String, variables: Map<String, Any?> = emptyMap(), token: String? = null): Map<*, *> {
        val req = HttpRequest.newBuilder(URI("${server.baseUrl}/rgql")).header("Content-Type", "application/json")
            .apply { if (token != null) header("authorization", token) }
            .POST(HttpRequest.BodyPublishers.ofString(json.writeValueAsString(mapOf("query" to query, "variables" to variables)))).build()
        return json.readValue(http.send(req, HttpResponse.BodyHandlers.ofString()).body(), Map::class.java)
    }

    /**
     * Takes the first entry of the reply's "errors" list; a reply without errors makes the cast
     * fail.
     */
    private fun firstError(r: Map<*, *>) = (r["errors"] as List<*>)[0] as Map<*, *>

    /**
     * The escaped dollar signs keep "$loginData" a literal GraphQL variable rather than a Kotlin
     * template.
     */
    private val login = "mutation Login(\$loginData: LoginData!) { login(loginData: \$loginData) { __typename id token role } }"

    private fun logIn(identifier: String, password: String) =
        gql(login, mapOf("loginData" to mapOf("identifier" to identifier, "password" to password)))

    @Test
    fun logInWithTheRightPasswordGivesATokenThatAuthenticates() {
        val r = logIn("teacher@example.test", "teacher-pass")
        val result = (r["data"] as Map<*, *>)["login"] as Map<*, *>
        assertEquals("TeacherAuthData", result["__typename"])
        val user = gql("{ user { __typename id } }", token = result["token"] as String)
        // The token from the login identifies the teacher when sent with a read.
        assertEquals(mapOf("__typename" to "TeacherSummaryType", "id" to "u-teacher"), (user["data"] as Map<*, *>)["user"])
    }

    @Test
    fun logInWithAWrongPasswordFails() {
        val r = logIn("teacher@example.test", "nope")
        // A failed login returns null data together with the error message.
        assertEquals(null, r["data"])
        assertEquals("FAILED_TO_LOGIN", firstError(r)["message"])
    }

    @Test
    fun readsWithoutATokenGetTheUnauthorizedCode() {
        val r = gql("{ user { id } }")
        // The code is the string "401", not a number.
        assertEquals("401", (firstError(r)["extensions"] as Map<*, *>)["code"])
    }

    @Test
    fun registeringATakenEmailFails() {
        val r = gql("mutation R(\$d: RegisterConsumerData!) { registerConsumer(registerData: \$d) { id } }",
            mapOf("d" to mapOf("email" to "PARENT@example.test", "password" to "x")))
        // An email that is already registered is refused with this message.
        assertEquals("UserAlreadyExists", firstError(r)["message"])
    }

    @Test
    fun aFavouriteAddedIsReadBack() {
        // A fixed token the server accepts without a login; the same token reads the favourites
        // back.
        val token = "tok-child"
        gql("mutation A(\$bookId: String!) { addFavourite(bookId: \$bookId) { __typename } }", mapOf("bookId" to "b-moon"), token)
        // Favourites may be books or series, so the query has a fragment for each node type.
        val r = gql("{ user { ... on ChildType { favouriteBooks { edges { node { __typename ... on StudioLibraryBook { id isFavourite } " +
            "... on StudioSeries { id } } } } } } }", token = token)
        val ids = (((r["data"] as Map<*, *>)["user"] as Map<*, *>)["favouriteBooks"] as Map<*, *>)["edges"].let { it as List<*> }
            .map { ((it as Map<*, *>)["node"] as Map<*, *>)["id"] }
        // The added book comes first, ahead of a series that was already a favourite before this
        // test.
        assertEquals(listOf("b-moon", "sr-fox"), ids)
    }

    @Test
    fun aChildProfileCreatedIsListedAndCanBeSwitchedTo() {
        val created = gql("mutation C(\$i: CreateChildProfileInput!) { createChildProfile(input: \$i) { id name parent { id } } }",
            mapOf("i" to mapOf("nickname" to "Leo", "birthYear" to 2019)), "tok-parent")
        // The mutation returns a list of profiles; the new one is picked out by its name.
        val child = ((created["data"] as Map<*, *>)["createChildProfile"] as List<*>).map { it as Map<*, *> }.single { it["name"] == "Leo" }
        assertEquals("u-parent", (child["parent"] as Map<*, *>)["id"])
        // Searches the reply's map toString, where a child appears as "name=" followed by its
        // name.
        val names = gql("{ user { ... on ParentType { children { name } } } }", token = "tok-parent").toString()
        assertTrue(names, names.contains("name=Leo"))
        // Switching returns a token for the child, with which a read of the user yields the
        // child's id.
        val switched = gql("mutation S(\$d: SwitchProfileInput!) { switchProfile(data: \$d) { token } }",
            mapOf("d" to mapOf("targetUserId" to child["id"])), "tok-parent")
        val token = ((switched["data"] as Map<*, *>)["switchProfile"] as Map<*, *>)["token"] as String
        assertEquals(child["id"], ((gql("{ user { id } }", token = token)["data"] as Map<*, *>)["user"] as Map<*, *>)["id"])
    }

    @Test
    fun aQuizScoreCountsInTheDailyMetrics() {
        val answer = gql("mutation Q(\$d: QuizAnswerInput!) { quizAnswer(data: \$d) }",
            mapOf("d" to mapOf("quizId" to "q-fox-1", "questionId" to "q1", "answerId" to "q1a")), "tok-student")
        // Answering a question returns true.
        assertEquals(mapOf("quizAnswer" to true), answer["data"])
        // Scores 50 for the quiz on the same day that the metrics query below covers as a one-day
        // range.
        gql("mutation S(\$d: QuizScoreInput!) { quizScoreV2(data: \$d) { success } }",
            mapOf("d" to mapOf("quizId" to "q-fox-1", "score" to 50, "date" to "2026-12-10")), "tok-student")
        val r = gql("query M(\$d: DailyMetricsInput!) { dailyMetrics(data: \$d) { quizzesCompleted averageQuizScore } }",
            mapOf("d" to mapOf("startDate" to "2026-12-10", "endDate" to "2026-12-10")), "tok-student")
        // One quiz completed, with an average of 50.0; Jackson reads the count as an Int and the
        // average as a Double.
        assertEquals(listOf(mapOf("quizzesCompleted" to 1, "averageQuizScore" to 50.0)), (r["data"] as Map<*, *>)["dailyMetrics"])
    }

    @Test
    fun aStoryChoiceThatTheStepDoesNotOfferIsRefused() {
        val created = gql("mutation C(\$i: CreateGuidedStoryPlaythroughInput!) { createGuidedStoryPlaythrough(input: \$i) { id } }",
            mapOf("i" to mapOf("guidedStoryId" to "gs-map", "language" to "en")), "tok-child")
        val id = ((created["data"] as Map<*, *>)["createGuidedStoryPlaythrough"] as Map<*, *>)["id"]
        // The playthrough is completed directly on the server's backend object before a step is
        // chosen.
        server.backend.completePending(id as String)
        // The step "start" does not offer choice index 5, so the server refuses it with
        // INVALID_CHOICE.
        val choice = gql("mutation S(\$i: ContinueGuidedStoryPlaythroughInput!) { continueGuidedStoryPlaythrough(input: \$i) }",
            mapOf("i" to mapOf("guidedStoryPlaythroughId" to id, "nodeId" to "start", "choiceIndex" to 5)), "tok-child")
        assertEquals("INVALID_CHOICE", firstError(choice)["message"])
    }
}
