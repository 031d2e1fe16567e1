// Stand-in for the app's back end: graphql-java over the schema file, with resolvers that read and change the in-memory data.
package stubserver

import graphql.ExecutionInput
import graphql.GraphQL
import graphql.GraphqlErrorBuilder
import graphql.execution.DataFetcherExceptionHandler
import graphql.execution.DataFetcherExceptionHandlerParameters
import graphql.execution.DataFetcherExceptionHandlerResult
import graphql.language.*
import graphql.schema.*
import graphql.schema.idl.*
import java.util.UUID
import java.util.concurrent.CompletableFuture

typealias Record = MutableMap<String, Any?>
typealias Env = DataFetchingEnvironment

@Suppress("UNCHECKED_CAST")
fun Any?.asRecord(): Record = this as Record
@Suppress("UNCHECKED_CAST")
fun Record.list(key: String): MutableList<Any?> = (this[key] ?: mutableListOf<Any?>().also { this[key] = it }) as MutableList<Any?>
fun Record.records(key: String): List<Record> = list(key).map { it.asRecord() }
fun Map<String, Any?>.str(key: String): String? = this[key]?.toString()
fun Map<String, Any?>.byKey(key: Any?): Any? = this[key.toString()]
fun Map<String, Any?>.anyOf(key: String): List<Any?> = when (val v = this[key]) { null -> emptyList(); is List<*> -> v; else -> listOf(v) }
fun Map<String, Any?>.int(key: String): Int = (this[key] as? Number)?.toInt() ?: this[key]?.toString()?.toDoubleOrNull()?.toInt() ?: 0
fun Env.input(name: String): Record = (getArgument<Any?>(name) as? Map<*, *>)?.asRecord() ?: mutableMapOf()

/** An error the app reads: `message` is what its repositories compare, `extensions.code` what throwIfUnauthorized reads. */
class Fail(message: String, val code: String = "400") : RuntimeException(message)

class Backend(val db: Record, sdl: String, val base: String) {
    private val gql: GraphQL

    init {
        val registry = SchemaParser().parse(sdl)
        val wiring = RuntimeWiring.newRuntimeWiring()
            .wiringFactory(object : WiringFactory { override fun getDefaultDataFetcher(e: FieldWiringEnvironment) = LAZY })
            .type("Query") { it.dataFetchers(wrap(queries())) }
            .type("Mutation") { it.dataFetchers(wrap(mutations())) }
        registry.scalars().keys.filter { !ScalarInfo.isGraphqlSpecifiedScalar(it) }.forEach { wiring.scalar(inputScalar(it)) }
        val byTypename = TypeResolver { env -> env.schema.getObjectType(env.getObject<Record>()["__typename"] as String) }
        registry.types().values.filter { it is InterfaceTypeDefinition || it is UnionTypeDefinition }
            .forEach { typeDef -> wiring.type(typeDef.name) { it.typeResolver(byTypename) } }
        gql = GraphQL.newGraphQL(SchemaGenerator().makeExecutableSchema(registry, wiring.build()))
            .defaultDataFetcherExceptionHandler(object : DataFetcherExceptionHandler {
                override fun handleException(params: DataFetcherExceptionHandlerParameters) = CompletableFuture.completedFuture(
                    DataFetcherExceptionHandlerResult.newResult(GraphqlErrorBuilder.newError().message(params.exception.message ?: "INTERNAL")
                        .path(params.path).location(params.sourceLocation).extensions(mapOf("code" to ((params.exception as? Fail)?.code ?: "500"))).build()).build())
            }).build()
    }

    /** `{data}` when the operation ran clean, else `{errors}` alone (what the app's error paths read). */
    @Synchronized
    fun execute(input: ExecutionInput.Builder, auth: String?): Map<String, Any?> {
        val result = gql.execute(input.graphQLContext(mapOf("user" to (userByToken(auth) ?: NO_USER))).build())
        return if (result.errors.isEmpty()) mapOf("data" to result.getData<Any?>()) else mapOf("errors" to result.errors.map { it.toSpecification() })
    }

    // ---- users and tokens
    fun users() = db.records("users")
    fun user(id: Any?) = users().firstOrNull { it["id"] == id }
    @Synchronized
    fun userByToken(auth: String?): Record? = auth?.removePrefix("Bearer ")?.trim()?.takeIf { it.isNotEmpty() }?.let { token -> users().firstOrNull { token in it.list("tokens") } }
    private fun me(env: Env): Record = env.graphQlContext.get<Record>("user").takeIf { it !== NO_USER } ?: throw Fail("Unauthorized", "401")
    private fun meOrNull(env: Env): Record? = env.graphQlContext.get<Record>("user").takeIf { it !== NO_USER }
    private fun issue(user: Record): String = "tok-${UUID.randomUUID().toString().take(13)}".also { user.list("tokens").add(it) }
    private fun byLogin(id: String?) = users().firstOrNull { id != null && (it.str("email").equals(id, true) || it.str("username") == id) }
    private fun children(user: Record) = user.list("children").mapNotNull { user(it) }
    private fun newUser(role: String, fields: Map<String, Any?>): Record =
        (mutableMapOf<String, Any?>("id" to "u-${UUID.randomUUID().toString().take(8)}", "role" to role, "tokens" to mutableListOf<Any?>()) + fields)
            .toMutableMap().also { db.list("users").add(it) }
    private fun emailFree(email: String?) = email.takeIf { !it.isNullOrBlank() && byLogin(it) == null } ?: throw Fail("UserAlreadyExists")
    private fun sso(provider: String, code: Any?, notFound: String = "FAILED_TO_LOGIN"): Record {
        val user = users().firstOrNull { code != null && it["sso"]?.asRecord()?.get(provider) == code } ?: throw Fail(notFound)
        return auth(user, issue(user), provider)
    }

    // ---- views: maps shaped like the schema; a () -> Any? or (Env) -> Any? value is computed when selected
    private fun theme(v: String?, dark: String? = v) = mapOf("light" to v, "dark" to dark)
    private fun text(t: Any?) = mapOf("translatedText" to t)
    private fun image(key: String, alt: Any?) = mapOf("url" to theme("$base/images/$key.png"), "altText" to text(alt), "lottieUrl" to null)
    // A styled text's colour per mode: dark text on light banners in both; [dark] for a text that sits on the screen's background.
    private fun styled(t: Any?, size: String = "BODY_MEDIUM", dark: String = "#1B1B1B") =
        mapOf("text" to text(t), "color" to theme("#1B1B1B", dark), "size" to size)
    private fun action(e: Map<String, Any?>) = e.str("action")?.let { mapOf("type" to it, "target" to e["target"], "altText" to text(e["text"])) }
    private fun button(e: Map<String, Any?>) = action(e)?.let { mapOf("onAction" to it, "text" to styled(e["button"] ?: "Open"), "backgroundColor" to theme("#FFFFFF")) }
    private fun covers(key: String) = listOf("original", "extraLarge", "large", "medium", "small", "extraSmall", "tiny").associateWith { "$base/covers/$key/$it.png" }
    private fun conn(items: List<Any?>) = mapOf("edges" to items.map { mapOf("node" to it) })
    private fun page(items: List<Any?>, env: Env): List<Any?> {
        val paging = env.input("page")
        val from = paging.str("after")?.toIntOrNull()?.plus(1) ?: 0
        return items.drop(from).let { l -> paging["first"]?.let { l.take((it as Number).toInt()) } ?: l }
    }
    private fun find(k: String, id: Any?) = db.records(k).firstOrNull { it["id"] == id }
    private fun stage(id: Any?) = find("stages", id)
    private fun lang(code: Any?) = db.records("languages").firstOrNull { it["code"] == code }

    fun book(b: Record, user: Record?): Record {
        val id = b.str("id")!!
        return b.filterKeys { it in BOOK_FIELDS }.toMutableMap().apply {
            put("__typename", b["type"]); put("features", b["features"] ?: emptyList<Any>())
            put("coverURL", covers(id)); put("epubURL", "$base/books/$id/book.epub")
            put("stage", stage(b["stage"])); put("language", lang(b["language"]))
            put("isFavourite", { user != null && id in user.list("favourites") })
            put("readingData", { user?.get("reading")?.asRecord()?.get(id) ?: mapOf("currentPage" to 0, "percentageComplete" to 0) })
            put("dueDate", { user?.let { assignmentsOf(it).firstOrNull { a -> a["book"] == id }?.get("dueDate") } })
            put("translations", { b.list("translations").mapNotNull { find("books", it) }.map { book(it, user) } })
            put("quiz", { b["quiz"]?.let { quiz(it) } })
            put("series", { conn(db.records("series").filter { id in it.list("books") }.map { series(it, user) }) })
            put("relatedBooks", { env: Env -> conn(page(b.list("related").mapNotNull { find("books", it) }.map { book(it, user) }, env)) })
        }
    }

    fun series(s: Record, user: Record?): Record = mutableMapOf("__typename" to "StudioSeries", "id" to s["id"], "name" to s["name"], "priority" to s["priority"],
        "isFavourite" to { user != null && s["id"] in user.list("favouriteSeries") },
        "books" to { s.list("books").mapIndexedNotNull { i, b -> find("books", b)?.let { mapOf("book" to book(it, user), "episode" to i + 1) } } },
        "progress" to { progress(s, user) })

    private fun progress(s: Record?, user: Record?): Map<String, Any?>? = s?.let {
        val books = s.list("books")
        val done = books.count { user != null && it in user.list("finished") }
        mapOf("booksCompleted" to done, "totalBooks" to books.size, "percentageComplete" to if (books.isEmpty()) 0 else done * 100 / books.size,
            "nextBookId" to books.firstOrNull { user == null || it !in user.list("finished") })
    }

    private fun item(id: Any?, user: Record?) = find("books", id)?.let { book(it, user) } ?: find("series", id)?.let { series(it, user) }
    private fun quiz(id: Any?) = find("quizzes", id)?.let { q ->
        q + mapOf("coverUrl" to "$base/covers/${q["book"]}/original.png", "coverVariants" to covers(q.str("book")!!), "coverAccentColor" to q["color"],
            "questions" to q.records("questions").mapIndexed { i, it -> it + ("questionOrder" to i + 1) })
    }

    private fun category(c: Record, user: Record?): Record = mutableMapOf("__typename" to "LibraryCategory", "id" to c["id"], "name" to c["name"],
        "translationKey" to c["translationKey"], "searchVisible" to c["searchVisible"], "icon" to image("categories/${c["id"]}", c["name"]),
        "topBanner" to c["banner"]?.let { banner(it.asRecord()) },
        "libraryItems" to { env: Env -> conn(page(c.list("items").mapNotNull { item(it, user) }, env)) })

    private fun banner(e: Map<String, Any?>) = mapOf("__typename" to "IllustratedBanner", "mainImage" to image("banners/${e["title"]}", e["title"]),
        "leftLogoImage" to null, "topLogoImage" to null, "topLogoDimensions" to null, "bannerDimensions" to mapOf("width" to 328, "height" to 160),
        "title" to styled(e["title"], "HEADLINE_MEDIUM"), "subtitle" to styled(e["subtitle"]), "backgroundColor" to theme(e.str("color")),
        "button" to button(e), "roundedCorners" to true)

    private fun homeElement(e: Record, user: Record?): Map<String, Any?> {
        val cat = { find("categories", e["category"])?.let { category(it, user) } }
        return when (val type = e.str("type")) {
            "IllustratedBanner" -> banner(e)
            "StandardCategoryWithShowAll" -> mapOf("category" to cat)
            "CategoryBannerWithEmbeddedBooks" -> mapOf("category" to cat, "logoImage" to image("logos/${e["category"]}", e["text"]),
                "text" to styled(e["text"]), "backgroundColor" to theme(e.str("color")), "coverTitleColor" to theme("#1B1B1B"),
                "button" to button(e + mapOf("action" to "OPEN_CATEGORY", "target" to e["category"])))
            "IconGrid" -> mapOf("items" to e.records("items").map { mapOf("logoImage" to image("icons/${it["text"]}", it["text"]),
                "text" to styled(it["text"], dark = "#E8E8E8"), "backgroundColor" to theme("#FFFFFF"), "onAction" to action(it)) })
            "LogoGrid" -> mapOf("header" to e["header"], "items" to e.records("items").map { mapOf("logoImage" to image("logos/${it["text"]}", it["text"]),
                "text" to styled(it["text"], dark = "#E8E8E8"), "onAction" to action(it)) })
            "OverlayedBanner" -> mapOf("mainImage" to image("banners/${e["title"]}", e["title"]), "text" to styled(e["title"]),
                "tagline" to styled(e["subtitle"]), "backgroundColor" to theme(e.str("color")), "button" to button(e))
            else -> mapOf("item" to e["item"])
        } + ("__typename" to e["type"])
    }

    fun userView(user: Record): Record = (user.filterKeys { it in USER_FIELDS } + mapOf(
        "__typename" to mapOf("Parent" to "ParentType", "Child" to "ChildType", "Teacher" to "TeacherSummaryType", "Student" to "StudentType")[user.str("role") ?: ""],
        "identifier" to (user["email"] ?: user["username"] ?: user["id"]), "flags" to (user["flags"] ?: emptyList<Any>()),
        "children" to { children(user).map { userView(it) } }, "parent" to { user(user["parentId"])?.let { userView(it) } },
        "gamificationData" to { gamification(user) }, "favouriteBooks" to { conn(favourites(user)) },
        "myAiBooks" to { env: Env -> conn(page(db.records("books").filter { it["owner"] == user["id"] }.map { book(it, user) }, env)) },
        "assignedBooks" to { conn(assignmentsOf(user).mapNotNull { find("books", it["book"]) }.map { book(it, user) }) },
        "assessments" to { db.records("assessments").filter { it["id"] in user.list("assessments") && it["id"] !in user.list("assessmentsDone") }.map { assessment(it) } })).toMutableMap()

    private fun auth(user: Record, token: String?, provider: String? = null): Record = (user.filterKeys { it in AUTH_FIELDS } + mapOf(
        "__typename" to when (user["role"]) { "Teacher" -> "TeacherAuthData"; "Student" -> "StudentAuthData"; else -> "ConsumerAuthData" },
        "token" to token, "provider" to (provider ?: "email"), "collections" to (user["collections"] ?: emptyList<Any>()),
        "children" to children(user).map { mapOf("id" to it["id"], "avatar" to it["avatar"], "birthdayYear" to it["birthdayYear"],
            "interests" to it["interests"], "nickname" to it["name"]) })).toMutableMap()

    private fun favourites(user: Record) = user.list("favourites").mapNotNull { find("books", it) }.map { book(it, user) } +
        user.list("favouriteSeries").mapNotNull { find("series", it) }.map { series(it, user) }

    private fun assignmentsOf(user: Record) = db.records("assignments").filter { a ->
        user["id"] in a.list("students") || (a["toCollection"] == true && a["collectionId"] == user["collectionId"]) }

    private fun gamification(user: Record): Map<String, Any?> {
        val query = db.records("avatarAssets").flatMap { g -> g.records("assets").filter { it["id"] in user.list("avatar") }.map { "${g["queryParamName"]}=${it["id"]}" } }
            .joinToString("&")
        val img = { kind: String -> mapOf("png" to "$base/avatars/$kind.png?$query", "webp" to "$base/avatars/$kind.webp?$query") }
        return mapOf("avatar" to mapOf("icon" to img("icon"), "url" to img("full")), "numberOfTokens" to user.int("numberOfTokens"))
    }

    private fun asset(id: Any?) = db.records("avatarAssets").flatMap { it.records("assets") }.firstOrNull { it["id"] == id }
    private fun assessment(a: Record) = mapOf("__typename" to "FluencyReadingAssessment", "id" to a["id"], "rewardPips" to a["rewardPips"],
        "maxRecordingDuration" to a["maxRecordingDuration"], "warmUpContent" to listOf(formatted(a["warmUp"])), "content" to listOf(formatted(a["content"])))
    private fun formatted(t: Any?) = mapOf("textItems" to listOf(mapOf("text" to t, "styles" to mapOf("italic" to false, "bold" to false, "underline" to false))))

    private fun dictionary(word: String, input: Record): Map<String, Any?> {
        val e = db.records("dictionary").firstOrNull { it["word"] == word.lowercase() && (input["dictionaryId"] == null || it["dictionaryId"] == input["dictionaryId"]) }
            ?: return mapOf("__typename" to "NotFoundDictionaryWord", "word" to word)
        val body = { t: Any? -> mapOf("__typename" to "DictionaryContentFormattedText", "textItems" to listOf(mapOf("text" to t,
            "styles" to mapOf("italic" to false, "bold" to false, "underline" to false, "smallCaps" to false, "color" to null)))) }
        val defs = mapOf("__typename" to "DictionaryContentNumberedList", "header" to "Meanings",
            "listItems" to e.list("definitions").map { mapOf("items" to listOf(body(it))) })
        val header = mapOf("__typename" to "DictionaryContentHeader", "text" to e["word"], "suffix" to e["kind"], "textColor" to theme("#1B1B1B", "#E8E8E8"), "barColor" to theme("#FF7043"))
        return mapOf("__typename" to "DictionaryWord", "dictionaryId" to e["dictionaryId"], "word" to e["word"],
            "audioFileUrl" to "$base/dictionary/${e["dictionaryId"]}/${e["word"]}.mp3", "tabs" to listOf(
                mapOf("icon" to "DICTIONARY", "title" to "Dictionary", "items" to listOf(header, mapOf("__typename" to "DictionaryContentSection", "items" to listOf(defs)))),
                mapOf("icon" to "THESAURUS", "title" to "Thesaurus", "items" to listOf(mapOf("__typename" to "DictionaryContentTagList",
                    "header" to "Synonyms", "headerColor" to theme("#1565C0", "#90CAF9"), "tags" to e["synonyms"])))))
    }

    // ---- reading, quizzes and stats: each user keeps a log of {kind, date, book, seconds, score}
    private fun log(user: Record, kind: String, date: Any?, extra: Map<String, Any?>) =
        user.list("log").add(mutableMapOf<String, Any?>("kind" to kind, "date" to (date?.toString() ?: java.time.LocalDate.now().toString()).take(10)) + extra)

    private fun reward(user: Record, key: String): Map<String, Any?> {
        if (key !in user.list("rewarded")) { user.list("rewarded").add(key); user["numberOfTokens"] = user.int("numberOfTokens") + 1 }
        return mapOf("numberOfTokens" to user.int("numberOfTokens"))
    }

    private fun seriesFor(id: Any?, bookId: Any?) = find("series", id) ?: db.records("series").firstOrNull { bookId in it.list("books") }

    // ---- guided stories
    private fun story(s: Record) = s.filterKeys { it != "nodes" && it != "owner" }
    private fun playthrough(p: Record): Map<String, Any?> {
        val nodes = find("guidedStories", p["story"])!!["nodes"].asRecord()
        return mapOf<String, Any?>("id" to p["id"], "variantId" to p["variantId"], "story" to story(find("guidedStories", p["story"])!!),
            "steps" to p.records("steps").mapIndexed { i, st ->
                val node = nodes.byKey(st["nodeId"]).asRecord()
                val done = st["status"] == "COMPLETE"
                mapOf<String, Any?>("choiceIndex" to st["choiceIndex"], "storyStep" to mapOf<String, Any?>("id" to "${p["id"]}-$i", "nodeId" to st["nodeId"], "nodeStatus" to st["status"],
                    "imageUrl" to if (done) "$base/images/stories/${p["story"]}/${st["nodeId"]}.png" else null,
                    "content" to if (done) node["content"] else null, "options" to if (done) node.records("options").map { mapOf("content" to it["content"]) } else emptyList()))
            })
    }
    private fun ownPlaythrough(id: Any?, user: Record) = find("playthroughs", id)?.takeIf { it["user"] == user["id"] } ?: throw Fail("NOT_FOUND", "404")

    @Synchronized
    fun snapshot(id: String, auth: String?): String? {
        val user = userByToken(auth) ?: return null
        val p = find("playthroughs", id)?.takeIf { it["user"] == user["id"] } ?: return null
        return StubServer.json.writeValueAsString(playthrough(p))
    }

    /** Writes the steps still being made (the story generator's part); true if any was pending. */
    @Synchronized
    fun completePending(id: String): Boolean =
        find("playthroughs", id)?.records("steps")?.filter { it["status"] == "PENDING" }?.onEach { it["status"] = "COMPLETE" }?.isNotEmpty() == true

    /** The stream's next snapshot after [sent]: the pending steps are written once [sent] showed them, else it waits for a choice; null once the story has ended. */
    @Synchronized
    fun nextSnapshot(id: String, auth: String?, sent: String?): String? {
        while (true) {
            val s = snapshot(id, auth) ?: return null
            if (s != sent) return s
            if (completePending(id)) continue
            val p = find("playthroughs", id)!!; val last = p.records("steps").last()
            if (find("guidedStories", p["story"])!!["nodes"].asRecord().byKey(last["nodeId"]).asRecord().records("options").isEmpty()) return null
            (this as Object).wait()
        }
    }

    // ---- uploads to signed URLs
    private val uploads = mutableMapOf<String, ByteArray?>()
    private fun signedUrl(prefix: String) = "$prefix-${UUID.randomUUID().toString().take(8)}".let { synchronized(uploads) { uploads[it] = null }; "$base/uploads/$it" }
    fun storeUpload(key: String, bytes: ByteArray) = synchronized(uploads) { (key in uploads).also { if (it) uploads[key] = bytes } }
    fun upload(key: String) = synchronized(uploads) { uploads[key] }
    fun uploadKeys() = synchronized(uploads) { uploads.keys.toList() }

    // ---- root fields
    private fun queries(): Map<String, (Env) -> Any?> = mapOf(
        "user" to { env -> userView(me(env)) },
        "userData" to { env -> auth(me(env), null) },
        "homeScreen" to { env -> mapOf("sections" to db.records("home").map { mapOf("element" to homeElement(it, meOrNull(env))) }) },
        "libraryCategory" to { env -> find("categories", env.getArgument("id"))?.let { category(it, meOrNull(env)) } },
        "libraryCategories" to { env -> conn(db.records("categories").map { category(it, meOrNull(env)) }) },
        "getStages" to { _ -> db["stages"] }, "getLixRanges" to { _ -> db["lixRanges"] }, "getAgeRanges" to { _ -> db["ageRanges"] },
        "languages" to { _ -> db["languages"] },
        "book" to { env -> find("books", env.getArgument("bookId"))?.let { book(it, meOrNull(env)) } },
        "libraryBooks" to { env -> env.getArgument<List<Any?>>("bookIds")!!.mapNotNull { find("books", it) }.map { book(it, meOrNull(env)) } },
        "books" to { env -> env.input("input").list("permanentIds").filter { find("books", it) != null }.map { mapOf("permanentId" to it) } },
        "bookByPermanentId" to { env -> find("books", env.getArgument("permanentId"))?.let { b ->
            val words = b.str("rawText").orEmpty().split(Regex("\\W+")).filter { it.isNotEmpty() }
            mapOf("bookExtendedInfo" to listOf(mapOf("rawText" to b["rawText"], "mediaInfo" to words.mapIndexed { i, word -> mapOf("wordUUid" to "${b["id"]}-w$i", "word" to word) })))
        } },
        "bookFeedback" to { env -> me(env)["feedback"]?.asRecord()?.get(env.getArgument("bookPermanentId")) },
        "series" to { env -> find("series", env.getArgument("seriesId"))?.let { series(it, meOrNull(env)) } },
        "searchLibraryV2" to { env ->
            val q = env.input("input"); val term = q.str("term").orEmpty().lowercase(); val cats = q.anyOf("categories")
            val inCats = { id: Any? -> cats.isEmpty() || db.records("categories").any { it["id"] in cats && id in it.list("items") } }
            val books = db.records("books").filter { b -> b["type"] == "StudioLibraryBook" && q["contentType"] != "SERIES_ONLY" &&
                (term in b.str("title").orEmpty().lowercase() || term in b.str("author").orEmpty().lowercase()) && inCats(b["id"]) &&
                (q.anyOf("language").let { it.isEmpty() || b["language"] in it }) &&
                (q.anyOf("stage").let { it.isEmpty() || b["stage"] in it || stage(b["stage"])?.get("name") in it }) &&
                (q.anyOf("ageRanges").let { it.isEmpty() || b["ageRange"] in it }) && (q["withQuiz"] != true || b["quiz"] != null) }
            val series = db.records("series").filter { q["contentType"] != "BOOKS_ONLY" && term in it.str("name").orEmpty().lowercase() && inCats(it["id"]) }
            val user = meOrNull(env)
            val all = books.map { book(it, user) } + series.map { series(it, user) }
            val paging = env.input("page"); val from = paging.str("after")?.toIntOrNull()?.plus(1) ?: 0
            mapOf("libraryItems" to conn(all.drop(from).let { l -> paging["first"]?.let { l.take((it as Number).toInt()) } ?: l }))
        },
        "dictionaryWords" to { env -> env.input("input").let { i -> i.list("words").filterNotNull().map { dictionary(it.toString(), i) } } },
        "dailyMetrics" to { env ->
            // one entry per day from the start date to the end date (instants are read in the input's time zone)
            val d = env.input("data"); val log = me(env).records("log")
            val day = { k: String -> d.str(k)!!.let { if (it.length > 10) java.time.Instant.parse(it).atZone(java.time.ZoneId.of(d.str("timeZone")!!)).toLocalDate() else java.time.LocalDate.parse(it) } }
            generateSequence(day("startDate")) { it.plusDays(1) }.takeWhile { it <= day("endDate") }.map { date ->
                val entries = log.filter { it["date"] == date.toString() }; val scores = entries.filter { it["kind"] == "quiz" }.map { it.int("score") }
                mapOf("readingTimeMinutes" to entries.sumOf { it.int("seconds") } / 60, "booksRead" to entries.filter { it["kind"] == "finish" }.map { it["book"] }.distinct().size,
                    "quizzesCompleted" to scores.size, "averageQuizScore" to if (scores.isEmpty()) null else scores.average())
            }.toList()
        },
        "goals" to { env -> me(env)["goals"] ?: db["goals"] },
        "assignments" to { env -> me(env).let { t -> listOf(assignment(env.input("input"))) } },
        "assignedActivities" to { env -> me(env).let { user -> db.records("activities").filter { it["collectionId"] == user["collectionId"] }.map { a ->
            val act = a["activity"].asRecord()
            a + ("activity" to act + mapOf("__typename" to act["type"], "language" to lang(act["language"]), "stage" to stage(act["stage"])))
        } } },
        "avatarConfig" to { _ -> mapOf("previewUrl" to mapOf("png" to "$base/avatars/preview.png", "webp" to "$base/avatars/preview.webp"), "version" to db["avatarVersion"]) },
        "avatarAssets" to { env -> val user = meOrNull(env); db.records("avatarAssets").map { g -> g + ("assets" to g.records("assets").map { a ->
            a + mapOf("url" to mapOf("png" to "$base/avatars/assets/${a["id"]}.png", "webp" to "$base/avatars/assets/${a["id"]}.webp"),
                "unlocked" to (a.int("price") == 0 || (user != null && a["id"] in user.list("unlocked"))), "selected" to (user != null && a["id"] in (user["avatar"] as? List<*>).orEmpty()))
        }) } },
        "getGuidedStories" to { env -> val i = env.input("input"); val user = me(env)
            db.records("guidedStories").filter { s -> if (i["mine"] == true) s["owner"] == user["id"] else s["status"] == "PUBLISHED" }
                .map { story(it) }.let { l -> i["limit"]?.let { l.take((it as Number).toInt()) } ?: l } },
        "getGuidedStoryPlaythrough" to { env -> playthrough(ownPlaythrough(env.getArgument("id"), me(env))) },
        "getGuidedStoryPlaythroughs" to { env -> val user = me(env); val i = env.input("input")
            db.records("playthroughs").filter { it["user"] == user["id"] && (i["guidedStoryId"] == null || it["story"] == i["guidedStoryId"]) }.map { playthrough(it) } },
        "getGuidedStoryConfigurationOptions" to { _ -> db["storyConfig"].asRecord().let { c -> c + ("imageStyles" to c.records("imageStyles").map {
            it + ("previewImage" to mapOf("src" to "$base/images/styles/${it["style"]}.png")) }) } },
        "checkAppVersion" to { env -> val v = version(env.input("checkAppVersionInput").str("appVersionName"))
            mapOf("type" to when { v < version(db["appVersion"].asRecord().str("hard")) -> "hard"; v < version(db["appVersion"].asRecord().str("soft")) -> "soft"; else -> "none" }) },
        "checkUserStatus" to { env -> mapOf("status" to (byLogin(env.input("checkUserStatusData").str("email"))?.let { user ->
            user["subscription"]?.asRecord()?.let { if (it["status"] == "active") "subscription_active" else "subscription_expired" } ?: "subscription_invalid" } ?: "no_exists")) },
        "parentGate" to { env -> val year = env.input("parentGateData").values.firstOrNull { it is Number } as Number?
            mapOf("pass" to (year != null && java.time.Year.now().value - year.toInt() >= 18)) },
        "schoolSignUpSearch" to { env -> val i = env.input("schoolSignUpSearchData"); val term = i.str("searchTxt").orEmpty().lowercase()
            mapOf("results" to db.records("schools").filter { term in it.str("schoolName")!!.lowercase() && i["countryIso"].let { c -> c == null || c == it["countryIso"] || (c is List<*> && it["countryIso"] in c) } }) },
        "getAppConfig" to { env -> db["appConfig"].asRecord() + ("preferredCountryCode" to (env.input("input").values.firstOrNull { it is String && it.isNotEmpty() }
            ?.takeIf { c -> db["appConfig"].asRecord().records("countries").any { it["iso"] == c } } ?: db["appConfig"].asRecord()["preferredCountryCode"])) },
        "getAuthAppConfig" to { env -> mapOf("webTools" to db["webTools"].asRecord().byKey(me(env)["role"])) },
    )

    private fun version(v: String?) = (v ?: "0").split('.').map { it.toIntOrNull() ?: 0 }.let { parts -> (0..2).fold(0L) { a, i -> a * 10000 + (parts.getOrNull(i) ?: 0) } }

    private fun assignment(i: Record): Map<String, Any?> {
        val a = db.records("assignments").firstOrNull { it["book"] == i["permanentId"] && it["collectionId"] == i["collectionId"] }
        return mapOf("permanentId" to i["permanentId"], "institutionId" to i["institutionId"], "collectionId" to i["collectionId"],
            "isAssignedToCollection" to (a?.get("toCollection") == true),
            "students" to users().filter { it["role"] == "Student" && it["collectionId"] == i["collectionId"] }.map { s ->
                mapOf("isAssigned" to (a != null && (a["toCollection"] == true || s["id"] in a.list("students"))), "student" to mapOf("id" to s["id"],
                    "studentName" to s["name"], "totalReadingTime" to s.records("log").filter { it["book"] == i["permanentId"] }.sumOf { it.int("seconds") } / 60.0))
            })
    }

    private fun mutations(): Map<String, (Env) -> Any?> = mapOf(
        "login" to { env -> val i = env.input("loginData")
            val user = byLogin(i.str("identifier"))?.takeIf { user -> user["password"] != null && (i["password"] ?: i["picturePassword"]) == user["password"] }
                ?: throw Fail("FAILED_TO_LOGIN")
            if (user["role"] == "Admin") throw Fail("MFA_REQUIRED")
            auth(user, issue(user)) },
        "ssoLogin" to { env -> sso(env.getArgument<String>("provider")!!, env.getArgument<String>("idToken")) },
        "loginWithClasslink" to { env -> sso("CLASSLINK", env.input("input")["code"]) },
        "loginWithK12Net" to { env -> sso("K12NET", env.input("input")["code"]) },
        "loginWithSkolon" to { env -> sso("SKOLON", env.input("input")["code"]) },
        "loginWithUniloginDashboard" to { env -> sso("UNILOGIN", env.getArgument("encodedUser")) },
        "loginWithZalvarixTeacherDashboard" to { env -> sso("ZALVARIX", env.getArgument("code"), "NOT_WHITELISTED") },
        "registerConsumer" to { env -> val i = env.input("registerData")
            auth(newUser("Parent", mapOf("email" to emailFree(i.str("email")), "password" to i["password"], "countryCode" to i["countryCode"],
                "consentToMarketing" to (i["consentToMarketing"] == true), "doNotTrack" to false, "specialOffer" to false)), null) },
        "ssoRegisterConsumer" to { env -> val i = env.input("dto"); val provider = i.str("provider")
            val user = newUser("Parent", mapOf("sso" to ssoFree(provider, i["token"]), "countryCode" to i["countryCode"],
                "consentToMarketing" to (i["consentToMarketing"] == true), "doNotTrack" to false, "specialOffer" to false))
            auth(user, issue(user), provider) },
        "registerTeacher" to { env -> teacher(env.input("dto"), null) },
        "ssoRegisterTeacher" to { env -> teacher(env.input("dto"), env.input("dto").str("provider")) },
        "preRegisterTeacher" to { env -> preRegister(env.input("dto")) },
        "ssoPreRegisterTeacher" to { env -> preRegister(env.input("dto")) },
        "refreshToken" to { env -> mapOf("token" to issue(me(env))) },
        "switchProfile" to { env -> val user = me(env); val target = user(env.input("data")["targetUserId"])
            if (target == null || (target !== user && target["parentId"] != user["id"] && target["id"] != user["parentId"])) throw Fail("Forbidden", "403")
            mapOf("token" to issue(target)) },
        "updateConsumerPassword" to { env -> val user = me(env); val i = env.input("input")
            if (i["oldPassword"] != user["password"]) throw Fail("OLD_PASSWORD_INVALID")
            user["password"] = i["password"]; true },
        "forgotPassword" to { env -> byLogin(env.input("forgotPasswordData").let { it.str("identifier") ?: it.str("email") })
            ?.let { it["resetToken"] = UUID.randomUUID().toString().take(6); true } ?: false },
        "resetPassword" to { env -> val i = env.input("resetPasswordData")
            val user = byLogin(i.str("identifier"))?.takeIf { it["resetToken"] != null && it["resetToken"] == i["token"] } ?: throw Fail("INVALID_TOKEN")
            i["newPassword"]?.let { user["password"] = it; user.remove("resetToken") }; true },
        "getMagicLink" to { env -> val user = me(env); val token = issue(user); val url = "$base/magic?token=$token"
            if (env.input("dto")["sendEmail"] == true) user.list("mailedLinks").add(url); mapOf("token" to token, "url" to url) },
        "anonymiseAccount" to { env -> me(env).apply { keys.removeAll(listOf("email", "username", "password", "sso", "tokens")) }; true },
        "updateUserConsents" to { env -> val user = me(env)
            env.input("input").filterValues { it != null }.forEach { (k, v) -> if (k in listOf("consentToMarketing", "specialOffer", "doNotTrack")) user[k] = v }; true },
        "createChildProfile" to { env -> val parent = me(env).also { if (it["role"] != "Parent") throw Fail("Forbidden", "403") }; val i = env.input("input")
            val c = newUser("Child", mapOf("parentId" to parent["id"], "name" to i["nickname"], "avatar" to i["avatar"], "birthdayYear" to i["birthYear"],
                "interests" to (i["interests"] ?: mutableListOf<Any?>())))
            parent.list("children").add(c["id"]); children(parent).map { userView(it) } },
        "updateChildProfile" to { env -> val i = env.input("input"); val parent = me(env); val c = child(parent, i)
            mapOf("nickname" to "name", "avatar" to "avatar", "birthYear" to "birthdayYear", "interests" to "interests")
                .forEach { (k, f) -> if (i[k] != null) c[f] = i[k] }
            children(parent).map { userView(it) } },
        "deleteChildProfile" to { env -> val parent = me(env); val c = child(parent, env.input("input"))
            parent.list("children").remove(c["id"]); db.list("users").remove(c); children(parent).map { userView(it) } },
        "verifyGoogleSubscription" to { env -> me(env); throw Fail("PURCHASE_NOT_VERIFIED") },
        "verifyAppleSubscription" to { env -> me(env); throw Fail("PURCHASE_NOT_VERIFIED") },
        "unlockAsset" to { env -> val user = me(env); val a = asset(env.getArgument("assetId")) ?: throw Fail("NOT_FOUND", "404")
            if (a["id"] !in user.list("unlocked") && a.int("price") > 0) {
                if (user.int("numberOfTokens") < a.int("price")) throw Fail("NOT_ENOUGH_TOKENS")
                user["numberOfTokens"] = user.int("numberOfTokens") - a.int("price"); user.list("unlocked").add(a["id"])
            }; true },
        "saveAvatarSelection" to { env -> val user = me(env); val ids = env.input("input").list("avatarAssetIds")
            ids.forEach { id -> val a = asset(id) ?: throw Fail("NOT_FOUND", "404"); if (a.int("price") > 0 && id !in user.list("unlocked")) throw Fail("ASSET_LOCKED") }
            user["avatar"] = ids.toMutableList(); true },
        "addFavourite" to { env -> fav(env, "favourites", env.getArgument("bookId"), true) },
        "removeFavourite" to { env -> fav(env, "favourites", env.getArgument("bookId"), false) },
        "addFavouriteSeries" to { env -> fav(env, "favouriteSeries", env.getArgument("studioSeriesId"), true) },
        "removeFavouriteSeries" to { env -> fav(env, "favouriteSeries", env.getArgument("studioSeriesId"), false) },
        "bookActivePagesV2" to { env -> val user = me(env)
            (env.getArgument<List<Any?>>("data") ?: emptyList()).map { it.asRecord()["event"].asRecord() }.forEach { e ->
                user.getOrPut("reading") { mutableMapOf<String, Any?>() }.asRecord()[e.str("bookPermanentId")!!] =
                    mapOf("currentPage" to e.int("pageNbr"), "percentageComplete" to e.int("positionPercentage"))
                user.getOrPut("sessions") { mutableMapOf<String, Any?>() }.asRecord()[e.str("partialSessionId") ?: ""] = e["bookPermanentId"]
                log(user, "read", e["date"], mapOf("book" to e["bookPermanentId"], "seconds" to e.int("readingTimeSeconds")))
            }
            mapOf("success" to true) },
        "bookClosePercentageSeenV2" to { env -> val user = me(env); val i = env.input("data"); val id = i.str("bookPermanentId")!!
            find("books", id) ?: throw Fail("NOT_FOUND", "404")
            val reading = user.getOrPut("reading") { mutableMapOf<String, Any?>() }.asRecord()
            reading[id] = mapOf("currentPage" to (reading[id]?.asRecord()?.int("currentPage") ?: 0), "percentageComplete" to maxOf(i.int("seen"), reading[id]?.asRecord()?.int("percentageComplete") ?: 0))
            user.getOrPut("sessions") { mutableMapOf<String, Any?>() }.asRecord()[i.str("partialSessionId") ?: ""] = id
            log(user, "read", i["date"], mapOf("book" to id, "seconds" to i.int("readingTimeSeconds")))
            val finished = i.int("seen") >= 100
            if (finished && id !in user.list("finished")) { user.list("finished").add(id); log(user, "finish", i["date"], mapOf("book" to id)) }
            mapOf("success" to true, "rewardStatus" to if (finished) reward(user, "book:$id") else null, "progress" to progress(seriesFor(i["bookSeriesId"], id), user)) },
        "quizAnswer" to { env -> val user = me(env); val i = env.input("data")
            val q = find("quizzes", i["quizId"])?.records("questions")?.firstOrNull { it["id"] == i["questionId"] } ?: throw Fail("NOT_FOUND", "404")
            val a = q.records("answers").firstOrNull { it["id"] == i["answerId"] } ?: throw Fail("NOT_FOUND", "404")
            user.list("answers").add(mapOf("quizId" to i["quizId"], "questionId" to q["id"], "answerId" to a["id"])); a.int("score") > 0 },
        "quizScoreV2" to { env -> val user = me(env); val i = env.input("data"); val q = find("quizzes", i["quizId"]) ?: throw Fail("NOT_FOUND", "404")
            log(user, "quiz", i["date"], mapOf("quiz" to q["id"], "book" to q["book"], "score" to i.int("score")))
            val passed = i.int("score") >= (q["passValue"] as Number).toDouble() * 100
            mapOf("success" to true, "rewardStatus" to if (passed) reward(user, "quiz:${q["id"]}") else null, "progress" to progress(seriesFor(i["bookSeriesId"], q["book"]), user)) },
        "upsertBookFeedbacks" to { env -> val user = me(env)
            (env.getArgument<List<Any?>>("input") ?: emptyList()).map { it.asRecord()["event"].asRecord() }.map { e ->
                val bookId = user["sessions"]?.asRecord()?.byKey(e["partialSessionId"]) ?: e["partialSessionId"]
                mapOf("bookPermanentId" to bookId, "value" to e["value"], "comment" to e["comment"])
                    .also { user.getOrPut("feedback") { mutableMapOf<String, Any?>() }.asRecord()[bookId.toString()] = it }
            } },
        "assignments" to { env -> val teacher = me(env); val i = env.input("input")
            if (teacher["role"] != "Teacher" || teacher.records("collections").none { it["value"] == i["collectionId"] }) throw Fail("Forbidden", "403")
            find("books", i["permanentId"]) ?: throw Fail("NOT_FOUND", "404")
            db.list("assignments").removeIf { it.asRecord()["book"] == i["permanentId"] && it.asRecord()["collectionId"] == i["collectionId"] }
            if (i["isAssignedToCollection"] == true || i.list("studentIdsToAssign").isNotEmpty())
                db.list("assignments").add(mutableMapOf("book" to i["permanentId"], "institutionId" to i["institutionId"], "collectionId" to i["collectionId"],
                    "toCollection" to (i["isAssignedToCollection"] == true), "students" to i.list("studentIdsToAssign").toMutableList()))
            listOf(assignment(i)) },
        "assignedActivityCreateUploadURL" to { env -> val user = me(env); val i = env.input("data")
            db.records("activities").firstOrNull { it["id"] == i["assignedActivityId"] && it["collectionId"] == user["collectionId"] } ?: throw Fail("NOT_FOUND", "404")
            user.list("attempts").add(i.toMap()); mapOf("url" to signedUrl("activity-${i["assignedActivityId"]}-${user["id"]}")) },
        "markAssessmentAsStarted" to { env -> val user = me(env); val i = env.input("input")
            val a = db.records("assessments").firstOrNull { it["id"] == i["assessmentId"] && it["id"] in user.list("assessments") } ?: throw Fail("NOT_FOUND", "404")
            user.list("assessmentsStarted").add(a["id"]); assessment(a) },
        "markAssessmentAsCompleted" to { env -> val user = me(env); val i = env.input("input")
            if (i["assessmentId"] !in user.list("assessmentsStarted")) throw Fail("NOT_STARTED")
            user.list("assessmentsDone").add(i["assessmentId"]); mapOf("url" to signedUrl("assessment-${i["assessmentId"]}-${user["id"]}"), "expiresInSeconds" to 900) },
        "createGuidedStoryPlaythrough" to { env -> val user = me(env); val i = env.input("input")
            val s = find("guidedStories", i["guidedStoryId"]) ?: db.records("guidedStories").first().let { template ->
                (template + mapOf("id" to "gs-${UUID.randomUUID().toString().take(8)}", "owner" to user["id"], "status" to "PUBLISHED",
                    "genre" to (i["genre"] ?: template["genre"]), "imageStyle" to (i["imageStyle"] ?: template["imageStyle"]))).toMutableMap().also { db.list("guidedStories").add(it) } }
            val variant = s.records("variants").firstOrNull { it["language"] == i["language"] } ?: s.records("variants").first()
            val p = mutableMapOf<String, Any?>("id" to "pt-${UUID.randomUUID().toString().take(8)}", "user" to user["id"], "story" to s["id"],
                "variantId" to variant["id"], "steps" to mutableListOf<Any?>(mutableMapOf("nodeId" to "start", "status" to "PENDING", "choiceIndex" to null)))
            db.list("playthroughs").add(p); playthrough(p) },
        "continueGuidedStoryPlaythrough" to { env -> val user = me(env); val i = env.input("input")
            val p = ownPlaythrough(i["guidedStoryPlaythroughId"], user); val step = p.records("steps").last(); val choice = i.int("choiceIndex")
            val options = find("guidedStories", p["story"])!!["nodes"].asRecord().byKey(step["nodeId"]).asRecord().records("options")
            if (step["nodeId"] != i["nodeId"] || step["status"] != "COMPLETE" || step["choiceIndex"] != null || choice !in options.indices) throw Fail("INVALID_CHOICE")
            step["choiceIndex"] = choice
            p.list("steps").add(mutableMapOf("nodeId" to options[choice]["next"], "status" to "PENDING", "choiceIndex" to null)); (this as Object).notifyAll(); true },
    )

    private fun ssoFree(provider: String?, token: Any?): Record =
        if (token == null || users().any { it["sso"]?.asRecord()?.get(provider) == token }) throw Fail("UserAlreadyExists") else mutableMapOf<String, Any?>((provider ?: "") to token)

    private fun teacher(dto: Record, provider: String?): Record {
        val common = dto["common"]?.asRecord() ?: mutableMapOf()
        val login = if (provider == null) mapOf("email" to emailFree(dto.str("email")), "password" to dto["password"]) else mapOf("sso" to ssoFree(provider, dto["token"]))
        if (common["school"] == null) throw Fail("SchoolNotProvided")
        val user = newUser("Teacher", login + mapOf("firstName" to common["firstName"], "lastName" to common["lastName"], "school" to common["school"],
            "consentToMarketing" to (common["consentToMarketing"] == true), "postLoginAction" to "GoToDashboard", "numberOfTokens" to 0,
            "collections" to mutableListOf<Any?>()))
        return auth(user, issue(user), provider)
    }

    /** An account the details already match is signed in; otherwise the form fields still to fill. */
    private fun preRegister(dto: Record): Map<String, Any?> {
        val provider = dto.str("provider")
        val known = if (provider != null) users().firstOrNull { dto["token"] != null && it["sso"]?.asRecord()?.get(provider) == dto["token"] }
            else byLogin(dto.str("email"))?.also { if (it["password"] != dto["password"]) throw Fail("UserAlreadyExists") }
        if (known != null) return auth(known, issue(known), provider)
        val all = (dto["common"]?.asRecord() ?: mutableMapOf()) + dto
        return mapOf("__typename" to "FormConfig", "items" to listOfNotNull("FIRST_NAME".takeIf { all["firstName"] == null },
            "LAST_NAME".takeIf { all["lastName"] == null }, "SCHOOL".takeIf { all["school"] == null }, "ROLE".takeIf { all["role"] == null }))
    }

    private fun child(parent: Record, i: Record) = (i["profileId"] ?: i["childId"] ?: i["id"]).let { id ->
        user(id)?.takeIf { it["parentId"] == parent["id"] } ?: throw Fail("NOT_FOUND", "404") }

    private fun fav(env: Env, list: String, id: Any?, add: Boolean): Any {
        val user = me(env)
        val target = (if (list == "favourites") find("books", id) else find("series", id)) ?: throw Fail("NOT_FOUND", "404")
        user.list(list).remove(id); if (add) user.list(list).add(id)
        return if (list == "favourites") book(target, user) else series(target, user)
    }

    private fun wrap(fs: Map<String, (Env) -> Any?>) = fs.mapValues { (_, f) -> DataFetcher { f(it) } }

    companion object {
        private val NO_USER: Record = mutableMapOf()
        private val BOOK_FIELDS = setOf("id", "title", "author", "narrator", "illustrator", "copyright", "description", "duration", "lixScore", "dictionaryId")
        private val USER_FIELDS = setOf("id", "role", "doNotTrack", "specialOffer", "subscription", "consentToMarketing", "postLoginAction",
            "avatar", "interests", "name", "birthdayYear")
        private val AUTH_FIELDS = setOf("id", "role", "email", "username", "consentToMarketing", "doNotTrack", "specialOffer", "subscription")

        /** Reads a map's field; a function value is computed now (with the field's arguments if it takes them). */
        @Suppress("UNCHECKED_CAST")
        private val LAZY = DataFetcher { env ->
            when (val v = (env.getSource<Any?>() as? Map<*, *>)?.get(env.field.name)) {
                is Function0<*> -> v()
                is Function1<*, *> -> (v as (Env) -> Any?)(env)
                else -> v
            }
        }

        private fun inputScalar(name: String) = GraphQLScalarType.newScalar().name(name).coercing(object : Coercing<Any, Any> {
            @Deprecated("") override fun serialize(v: Any): Any = v
            @Deprecated("") override fun parseValue(v: Any): Any = v
            @Deprecated("") override fun parseLiteral(v: Any): Any = literal(v as Value<*>)!!
        }).build()

        private fun literal(v: Value<*>): Any? = when (v) {
            is ObjectValue -> v.objectFields.associate { it.name to literal(it.value) }.toMutableMap()
            is ArrayValue -> v.values.map { literal(it) }
            is StringValue -> v.value
            is IntValue -> v.value.toInt()
            is FloatValue -> v.value.toDouble()
            is BooleanValue -> v.isValue
            is EnumValue -> v.name
            else -> null
        }
    }
}
