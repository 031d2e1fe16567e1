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

typealias M = MutableMap<String, Any?>
typealias Env = DataFetchingEnvironment

@Suppress("UNCHECKED_CAST")
fun Any?.m(): M = this as M
@Suppress("UNCHECKED_CAST")
fun M.l(k: String): MutableList<Any?> = (this[k] ?: mutableListOf<Any?>().also { this[k] = it }) as MutableList<Any?>
fun M.ms(k: String): List<M> = l(k).map { it.m() }
fun Map<String, Any?>.s(k: String): String? = this[k]?.toString()
fun Map<String, Any?>.at(k: Any?): Any? = this[k.toString()]
fun Map<String, Any?>.anyOf(k: String): List<Any?> = when (val v = this[k]) { null -> emptyList(); is List<*> -> v; else -> listOf(v) }
fun Map<String, Any?>.n(k: String): Int = (this[k] as? Number)?.toInt() ?: this[k]?.toString()?.toDoubleOrNull()?.toInt() ?: 0
fun Env.input(name: String): M = (getArgument<Any?>(name) as? Map<*, *>)?.m() ?: mutableMapOf()

/** An error the app reads: `message` is what its repositories compare, `extensions.code` what throwIfUnauthorized reads. */
class Fail(message: String, val code: String = "400") : RuntimeException(message)

class Backend(val db: M, sdl: String, val base: String) {
    private val gql: GraphQL

    init {
        val reg = SchemaParser().parse(sdl)
        val w = RuntimeWiring.newRuntimeWiring()
            .wiringFactory(object : WiringFactory { override fun getDefaultDataFetcher(e: FieldWiringEnvironment) = LAZY })
            .type("Query") { it.dataFetchers(wrap(queries())) }
            .type("Mutation") { it.dataFetchers(wrap(mutations())) }
        reg.scalars().keys.filter { !ScalarInfo.isGraphqlSpecifiedScalar(it) }.forEach { w.scalar(inputScalar(it)) }
        val byTypename = TypeResolver { env -> env.schema.getObjectType(env.getObject<M>()["__typename"] as String) }
        reg.types().values.filter { it is InterfaceTypeDefinition || it is UnionTypeDefinition }
            .forEach { t -> w.type(t.name) { it.typeResolver(byTypename) } }
        gql = GraphQL.newGraphQL(SchemaGenerator().makeExecutableSchema(reg, w.build()))
            .defaultDataFetcherExceptionHandler(object : DataFetcherExceptionHandler {
                override fun handleException(p: DataFetcherExceptionHandlerParameters) = CompletableFuture.completedFuture(
                    DataFetcherExceptionHandlerResult.newResult(GraphqlErrorBuilder.newError().message(p.exception.message ?: "INTERNAL")
                        .path(p.path).location(p.sourceLocation).extensions(mapOf("code" to ((p.exception as? Fail)?.code ?: "500"))).build()).build())
            }).build()
    }

    /** `{data}` when the operation ran clean, else `{errors}` alone (what the app's error paths read). */
    @Synchronized
    fun execute(input: ExecutionInput.Builder, auth: String?): Map<String, Any?> {
        val r = gql.execute(input.graphQLContext(mapOf("user" to (userByToken(auth) ?: NO_USER))).build())
        return if (r.errors.isEmpty()) mapOf("data" to r.getData<Any?>()) else mapOf("errors" to r.errors.map { it.toSpecification() })
    }

    // ---- users and tokens
    fun users() = db.ms("users")
    fun user(id: Any?) = users().firstOrNull { it["id"] == id }
    @Synchronized
    fun userByToken(auth: String?): M? = auth?.removePrefix("Bearer ")?.trim()?.takeIf { it.isNotEmpty() }?.let { t -> users().firstOrNull { t in it.l("tokens") } }
    private fun me(env: Env): M = env.graphQlContext.get<M>("user").takeIf { it !== NO_USER } ?: throw Fail("Unauthorized", "401")
    private fun meOrNull(env: Env): M? = env.graphQlContext.get<M>("user").takeIf { it !== NO_USER }
    private fun issue(u: M): String = "tok-${UUID.randomUUID().toString().take(13)}".also { u.l("tokens").add(it) }
    private fun byLogin(id: String?) = users().firstOrNull { id != null && (it.s("email").equals(id, true) || it.s("username") == id) }
    private fun children(u: M) = u.l("children").mapNotNull { user(it) }
    private fun newUser(role: String, fields: Map<String, Any?>): M =
        (mutableMapOf<String, Any?>("id" to "u-${UUID.randomUUID().toString().take(8)}", "role" to role, "tokens" to mutableListOf<Any?>()) + fields)
            .toMutableMap().also { db.l("users").add(it) }
    private fun emailFree(email: String?) = email.takeIf { !it.isNullOrBlank() && byLogin(it) == null } ?: throw Fail("UserAlreadyExists")
    private fun sso(provider: String, code: Any?, notFound: String = "FAILED_TO_LOGIN"): M {
        val u = users().firstOrNull { code != null && it["sso"]?.m()?.get(provider) == code } ?: throw Fail(notFound)
        return auth(u, issue(u), provider)
    }

    // ---- views: maps shaped like the schema; a () -> Any? or (Env) -> Any? value is computed when selected
    private fun theme(v: String?) = mapOf("light" to v, "dark" to v)
    private fun text(t: Any?) = mapOf("translatedText" to t)
    private fun image(key: String, alt: Any?) = mapOf("url" to theme("$base/images/$key.png"), "altText" to text(alt), "lottieUrl" to null)
    // A styled text's colour per mode: dark text on light banners in both; [dark] for a text that sits on the screen's background.
    private fun styled(t: Any?, size: String = "BODY_MEDIUM", dark: String = "#1B1B1B") =
        mapOf("text" to text(t), "color" to mapOf("light" to "#1B1B1B", "dark" to dark), "size" to size)
    private fun action(e: Map<String, Any?>) = e.s("action")?.let { mapOf("type" to it, "target" to e["target"], "altText" to text(e["text"])) }
    private fun button(e: Map<String, Any?>) = action(e)?.let { mapOf("onAction" to it, "text" to styled(e["button"] ?: "Open"), "backgroundColor" to theme("#FFFFFF")) }
    private fun covers(key: String) = listOf("original", "extraLarge", "large", "medium", "small", "extraSmall", "tiny").associateWith { "$base/covers/$key/$it.png" }
    private fun conn(items: List<Any?>) = mapOf("edges" to items.map { mapOf("node" to it) })
    private fun page(items: List<Any?>, env: Env): List<Any?> {
        val p = env.input("page")
        val from = p.s("after")?.toIntOrNull()?.plus(1) ?: 0
        return items.drop(from).let { l -> p["first"]?.let { l.take((it as Number).toInt()) } ?: l }
    }
    private fun find(k: String, id: Any?) = db.ms(k).firstOrNull { it["id"] == id }
    private fun stage(id: Any?) = find("stages", id)
    private fun lang(code: Any?) = db.ms("languages").firstOrNull { it["code"] == code }

    fun book(b: M, u: M?): M {
        val id = b.s("id")!!
        return b.filterKeys { it in BOOK_FIELDS }.toMutableMap().apply {
            put("__typename", b["type"]); put("features", b["features"] ?: emptyList<Any>())
            put("coverURL", covers(id)); put("epubURL", "$base/books/$id/book.epub")
            put("stage", stage(b["stage"])); put("language", lang(b["language"]))
            put("isFavourite", { u != null && id in u.l("favourites") })
            put("readingData", { u?.get("reading")?.m()?.get(id) ?: mapOf("currentPage" to 0, "percentageComplete" to 0) })
            put("dueDate", { u?.let { assignmentsOf(it).firstOrNull { a -> a["book"] == id }?.get("dueDate") } })
            put("translations", { b.l("translations").mapNotNull { find("books", it) }.map { book(it, u) } })
            put("quiz", { b["quiz"]?.let { quiz(it) } })
            put("series", { conn(db.ms("series").filter { id in it.l("books") }.map { series(it, u) }) })
            put("relatedBooks", { env: Env -> conn(page(b.l("related").mapNotNull { find("books", it) }.map { book(it, u) }, env)) })
        }
    }

    fun series(s: M, u: M?): M = mutableMapOf("__typename" to "StudioSeries", "id" to s["id"], "name" to s["name"], "priority" to s["priority"],
        "isFavourite" to { u != null && s["id"] in u.l("favouriteSeries") },
        "books" to { s.l("books").mapIndexedNotNull { i, b -> find("books", b)?.let { mapOf("book" to book(it, u), "episode" to i + 1) } } },
        "progress" to { progress(s, u) })

    private fun progress(s: M?, u: M?): Map<String, Any?>? = s?.let {
        val books = s.l("books")
        val done = books.count { u != null && it in u.l("finished") }
        mapOf("booksCompleted" to done, "totalBooks" to books.size, "percentageComplete" to if (books.isEmpty()) 0 else done * 100 / books.size,
            "nextBookId" to books.firstOrNull { u == null || it !in u.l("finished") })
    }

    private fun item(id: Any?, u: M?) = find("books", id)?.let { book(it, u) } ?: find("series", id)?.let { series(it, u) }
    private fun quiz(id: Any?) = find("quizzes", id)?.let { q ->
        q + mapOf("coverUrl" to "$base/covers/${q["book"]}/original.png", "coverVariants" to covers(q.s("book")!!), "coverAccentColor" to q["color"],
            "questions" to q.ms("questions").mapIndexed { i, it -> it + ("questionOrder" to i + 1) })
    }

    private fun category(c: M, u: M?): M = mutableMapOf("__typename" to "LibraryCategory", "id" to c["id"], "name" to c["name"],
        "translationKey" to c["translationKey"], "searchVisible" to c["searchVisible"], "icon" to image("categories/${c["id"]}", c["name"]),
        "topBanner" to c["banner"]?.let { banner(it.m()) },
        "libraryItems" to { env: Env -> conn(page(c.l("items").mapNotNull { item(it, u) }, env)) })

    private fun banner(e: Map<String, Any?>) = mapOf("__typename" to "IllustratedBanner", "mainImage" to image("banners/${e["title"]}", e["title"]),
        "leftLogoImage" to null, "topLogoImage" to null, "topLogoDimensions" to null, "bannerDimensions" to mapOf("width" to 328, "height" to 160),
        "title" to styled(e["title"], "HEADLINE_MEDIUM"), "subtitle" to styled(e["subtitle"]), "backgroundColor" to theme(e.s("color")),
        "button" to button(e), "roundedCorners" to true)

    private fun homeElement(e: M, u: M?): Map<String, Any?> {
        val cat = { find("categories", e["category"])?.let { category(it, u) } }
        return when (val t = e.s("type")) {
            "IllustratedBanner" -> banner(e)
            "StandardCategoryWithShowAll" -> mapOf("category" to cat)
            "CategoryBannerWithEmbeddedBooks" -> mapOf("category" to cat, "logoImage" to image("logos/${e["category"]}", e["text"]),
                "text" to styled(e["text"]), "backgroundColor" to theme(e.s("color")), "coverTitleColor" to theme("#1B1B1B"),
                "button" to button(e + mapOf("action" to "OPEN_CATEGORY", "target" to e["category"])))
            "IconGrid" -> mapOf("items" to e.ms("items").map { mapOf("logoImage" to image("icons/${it["text"]}", it["text"]),
                "text" to styled(it["text"], dark = "#E8E8E8"), "backgroundColor" to theme("#FFFFFF"), "onAction" to action(it)) })
            "LogoGrid" -> mapOf("header" to e["header"], "items" to e.ms("items").map { mapOf("logoImage" to image("logos/${it["text"]}", it["text"]),
                "text" to styled(it["text"], dark = "#E8E8E8"), "onAction" to action(it)) })
            "OverlayedBanner" -> mapOf("mainImage" to image("banners/${e["title"]}", e["title"]), "text" to styled(e["title"]),
                "tagline" to styled(e["subtitle"]), "backgroundColor" to theme(e.s("color")), "button" to button(e))
            else -> mapOf("item" to e["item"])
        } + ("__typename" to e["type"])
    }

    fun userView(u: M): M = (u.filterKeys { it in USER_FIELDS } + mapOf(
        "__typename" to mapOf("Parent" to "ParentType", "Child" to "ChildType", "Teacher" to "TeacherSummaryType", "Student" to "StudentType")[u.s("role") ?: ""],
        "identifier" to (u["email"] ?: u["username"] ?: u["id"]), "flags" to (u["flags"] ?: emptyList<Any>()),
        "children" to { children(u).map { userView(it) } }, "parent" to { user(u["parentId"])?.let { userView(it) } },
        "gamificationData" to { gamification(u) }, "favouriteBooks" to { conn(favourites(u)) },
        "myAiBooks" to { env: Env -> conn(page(db.ms("books").filter { it["owner"] == u["id"] }.map { book(it, u) }, env)) },
        "assignedBooks" to { conn(assignmentsOf(u).mapNotNull { find("books", it["book"]) }.map { book(it, u) }) },
        "assessments" to { db.ms("assessments").filter { it["id"] in u.l("assessments") && it["id"] !in u.l("assessmentsDone") }.map { assessment(it) } })).toMutableMap()

    private fun auth(u: M, token: String?, provider: String? = null): M = (u.filterKeys { it in AUTH_FIELDS } + mapOf(
        "__typename" to when (u["role"]) { "Teacher" -> "TeacherAuthData"; "Student" -> "StudentAuthData"; else -> "ConsumerAuthData" },
        "token" to token, "provider" to (provider ?: "email"), "collections" to (u["collections"] ?: emptyList<Any>()),
        "children" to children(u).map { mapOf("id" to it["id"], "avatar" to it["avatar"], "birthdayYear" to it["birthdayYear"],
            "interests" to it["interests"], "nickname" to it["name"]) })).toMutableMap()

    private fun favourites(u: M) = u.l("favourites").mapNotNull { find("books", it) }.map { book(it, u) } +
        u.l("favouriteSeries").mapNotNull { find("series", it) }.map { series(it, u) }

    private fun assignmentsOf(u: M) = db.ms("assignments").filter { a ->
        u["id"] in a.l("students") || (a["toCollection"] == true && a["collectionId"] == u["collectionId"]) }

    private fun gamification(u: M): Map<String, Any?> {
        val q = db.ms("avatarAssets").flatMap { g -> g.ms("assets").filter { it["id"] in u.l("avatar") }.map { "${g["queryParamName"]}=${it["id"]}" } }
            .joinToString("&")
        val img = { kind: String -> mapOf("png" to "$base/avatars/$kind.png?$q", "webp" to "$base/avatars/$kind.webp?$q") }
        return mapOf("avatar" to mapOf("icon" to img("icon"), "url" to img("full")), "numberOfTokens" to u.n("numberOfTokens"))
    }

    private fun asset(id: Any?) = db.ms("avatarAssets").flatMap { it.ms("assets") }.firstOrNull { it["id"] == id }
    private fun assessment(a: M) = mapOf("__typename" to "FluencyReadingAssessment", "id" to a["id"], "rewardPips" to a["rewardPips"],
        "maxRecordingDuration" to a["maxRecordingDuration"], "warmUpContent" to listOf(formatted(a["warmUp"])), "content" to listOf(formatted(a["content"])))
    private fun formatted(t: Any?) = mapOf("textItems" to listOf(mapOf("text" to t, "styles" to mapOf("italic" to false, "bold" to false, "underline" to false))))

    private fun dictionary(word: String, input: M): Map<String, Any?> {
        val e = db.ms("dictionary").firstOrNull { it["word"] == word.lowercase() && (input["dictionaryId"] == null || it["dictionaryId"] == input["dictionaryId"]) }
            ?: return mapOf("__typename" to "NotFoundDictionaryWord", "word" to word)
        val body = { t: Any? -> mapOf("__typename" to "DictionaryContentFormattedText", "textItems" to listOf(mapOf("text" to t,
            "styles" to mapOf("italic" to false, "bold" to false, "underline" to false, "smallCaps" to false, "color" to null)))) }
        val defs = mapOf("__typename" to "DictionaryContentNumberedList", "header" to "Meanings",
            "listItems" to e.l("definitions").map { mapOf("items" to listOf(body(it))) })
        val header = mapOf("__typename" to "DictionaryContentHeader", "text" to e["word"], "suffix" to e["kind"], "textColor" to theme("#1B1B1B"), "barColor" to theme("#FF7043"))
        return mapOf("__typename" to "DictionaryWord", "dictionaryId" to e["dictionaryId"], "word" to e["word"],
            "audioFileUrl" to "$base/dictionary/${e["dictionaryId"]}/${e["word"]}.mp3", "tabs" to listOf(
                mapOf("icon" to "DICTIONARY", "title" to "Dictionary", "items" to listOf(header, mapOf("__typename" to "DictionaryContentSection", "items" to listOf(defs)))),
                mapOf("icon" to "THESAURUS", "title" to "Thesaurus", "items" to listOf(mapOf("__typename" to "DictionaryContentTagList",
                    "header" to "Synonyms", "headerColor" to theme("#1565C0"), "tags" to e["synonyms"])))))
    }

    // ---- reading, quizzes and stats: each user keeps a log of {kind, date, book, seconds, score}
    private fun log(u: M, kind: String, date: Any?, extra: Map<String, Any?>) =
        u.l("log").add(mutableMapOf<String, Any?>("kind" to kind, "date" to (date?.toString() ?: java.time.LocalDate.now().toString()).take(10)) + extra)

    private fun reward(u: M, key: String): Map<String, Any?> {
        if (key !in u.l("rewarded")) { u.l("rewarded").add(key); u["numberOfTokens"] = u.n("numberOfTokens") + 1 }
        return mapOf("numberOfTokens" to u.n("numberOfTokens"))
    }

    private fun seriesFor(id: Any?, bookId: Any?) = find("series", id) ?: db.ms("series").firstOrNull { bookId in it.l("books") }

    // ---- guided stories
    private fun story(s: M) = s.filterKeys { it != "nodes" && it != "owner" }
    private fun playthrough(p: M): Map<String, Any?> {
        val nodes = find("guidedStories", p["story"])!!["nodes"].m()
        return mapOf<String, Any?>("id" to p["id"], "variantId" to p["variantId"], "story" to story(find("guidedStories", p["story"])!!),
            "steps" to p.ms("steps").mapIndexed { i, st ->
                val n = nodes.at(st["nodeId"]).m()
                val done = st["status"] == "COMPLETE"
                mapOf<String, Any?>("choiceIndex" to st["choiceIndex"], "storyStep" to mapOf<String, Any?>("id" to "${p["id"]}-$i", "nodeId" to st["nodeId"], "nodeStatus" to st["status"],
                    "imageUrl" to if (done) "$base/images/stories/${p["story"]}/${st["nodeId"]}.png" else null,
                    "content" to if (done) n["content"] else null, "options" to if (done) n.ms("options").map { mapOf("content" to it["content"]) } else emptyList()))
            })
    }
    private fun ownPlaythrough(id: Any?, u: M) = find("playthroughs", id)?.takeIf { it["user"] == u["id"] } ?: throw Fail("NOT_FOUND", "404")

    @Synchronized
    fun snapshot(id: String, auth: String?): String? {
        val u = userByToken(auth) ?: return null
        val p = find("playthroughs", id)?.takeIf { it["user"] == u["id"] } ?: return null
        return StubServer.json.writeValueAsString(playthrough(p))
    }

    /** Writes the steps still being made (the story generator's part); true if any was pending. */
    @Synchronized
    fun completePending(id: String): Boolean =
        find("playthroughs", id)?.ms("steps")?.filter { it["status"] == "PENDING" }?.onEach { it["status"] = "COMPLETE" }?.isNotEmpty() == true

    /** The stream's next snapshot after [sent]: the pending steps are written once [sent] showed them, else it waits for a choice; null once the story has ended. */
    @Synchronized
    fun nextSnapshot(id: String, auth: String?, sent: String?): String? {
        while (true) {
            val s = snapshot(id, auth) ?: return null
            if (s != sent) return s
            if (completePending(id)) continue
            val p = find("playthroughs", id)!!; val last = p.ms("steps").last()
            if (find("guidedStories", p["story"])!!["nodes"].m().at(last["nodeId"]).m().ms("options").isEmpty()) return null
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
        "homeScreen" to { env -> mapOf("sections" to db.ms("home").map { mapOf("element" to homeElement(it, meOrNull(env))) }) },
        "libraryCategory" to { env -> find("categories", env.getArgument("id"))?.let { category(it, meOrNull(env)) } },
        "libraryCategories" to { env -> conn(db.ms("categories").map { category(it, meOrNull(env)) }) },
        "getStages" to { _ -> db["stages"] }, "getLixRanges" to { _ -> db["lixRanges"] }, "getAgeRanges" to { _ -> db["ageRanges"] },
        "languages" to { _ -> db["languages"] },
        "book" to { env -> find("books", env.getArgument("bookId"))?.let { book(it, meOrNull(env)) } },
        "libraryBooks" to { env -> env.getArgument<List<Any?>>("bookIds")!!.mapNotNull { find("books", it) }.map { book(it, meOrNull(env)) } },
        "books" to { env -> env.input("input").l("permanentIds").filter { find("books", it) != null }.map { mapOf("permanentId" to it) } },
        "bookByPermanentId" to { env -> find("books", env.getArgument("permanentId"))?.let { b ->
            val words = b.s("rawText").orEmpty().split(Regex("\\W+")).filter { it.isNotEmpty() }
            mapOf("bookExtendedInfo" to listOf(mapOf("rawText" to b["rawText"], "mediaInfo" to words.mapIndexed { i, w -> mapOf("wordUUid" to "${b["id"]}-w$i", "word" to w) })))
        } },
        "bookFeedback" to { env -> me(env)["feedback"]?.m()?.get(env.getArgument("bookPermanentId")) },
        "series" to { env -> find("series", env.getArgument("seriesId"))?.let { series(it, meOrNull(env)) } },
        "searchLibraryV2" to { env ->
            val q = env.input("input"); val term = q.s("term").orEmpty().lowercase(); val cats = q.anyOf("categories")
            val inCats = { id: Any? -> cats.isEmpty() || db.ms("categories").any { it["id"] in cats && id in it.l("items") } }
            val books = db.ms("books").filter { b -> b["type"] == "StudioLibraryBook" && q["contentType"] != "SERIES_ONLY" &&
                (term in b.s("title").orEmpty().lowercase() || term in b.s("author").orEmpty().lowercase()) && inCats(b["id"]) &&
                (q.anyOf("language").let { it.isEmpty() || b["language"] in it }) &&
                (q.anyOf("stage").let { it.isEmpty() || b["stage"] in it || stage(b["stage"])?.get("name") in it }) &&
                (q.anyOf("ageRanges").let { it.isEmpty() || b["ageRange"] in it }) && (q["withQuiz"] != true || b["quiz"] != null) }
            val series = db.ms("series").filter { q["contentType"] != "BOOKS_ONLY" && term in it.s("name").orEmpty().lowercase() && inCats(it["id"]) }
            val u = meOrNull(env)
            val all = books.map { book(it, u) } + series.map { series(it, u) }
            val p = env.input("page"); val from = p.s("after")?.toIntOrNull()?.plus(1) ?: 0
            mapOf("libraryItems" to conn(all.drop(from).let { l -> p["first"]?.let { l.take((it as Number).toInt()) } ?: l }))
        },
        "dictionaryWords" to { env -> env.input("input").let { i -> i.l("words").filterNotNull().map { dictionary(it.toString(), i) } } },
        "dailyMetrics" to { env ->
            // one entry per day from the start date to the end date (instants are read in the input's time zone)
            val d = env.input("data"); val log = me(env).ms("log")
            val day = { k: String -> d.s(k)!!.let { if (it.length > 10) java.time.Instant.parse(it).atZone(java.time.ZoneId.of(d.s("timeZone")!!)).toLocalDate() else java.time.LocalDate.parse(it) } }
            generateSequence(day("startDate")) { it.plusDays(1) }.takeWhile { it <= day("endDate") }.map { date ->
                val entries = log.filter { it["date"] == date.toString() }; val scores = entries.filter { it["kind"] == "quiz" }.map { it.n("score") }
                mapOf("readingTimeMinutes" to entries.sumOf { it.n("seconds") } / 60, "booksRead" to entries.filter { it["kind"] == "finish" }.map { it["book"] }.distinct().size,
                    "quizzesCompleted" to scores.size, "averageQuizScore" to if (scores.isEmpty()) null else scores.average())
            }.toList()
        },
        "goals" to { env -> me(env)["goals"] ?: db["goals"] },
        "assignments" to { env -> me(env).let { t -> listOf(assignment(env.input("input"))) } },
        "assignedActivities" to { env -> me(env).let { u -> db.ms("activities").filter { it["collectionId"] == u["collectionId"] }.map { a ->
            val act = a["activity"].m()
            a + ("activity" to act + mapOf("__typename" to act["type"], "language" to lang(act["language"]), "stage" to stage(act["stage"])))
        } } },
        "avatarConfig" to { _ -> mapOf("previewUrl" to mapOf("png" to "$base/avatars/preview.png", "webp" to "$base/avatars/preview.webp"), "version" to db["avatarVersion"]) },
        "avatarAssets" to { env -> val u = meOrNull(env); db.ms("avatarAssets").map { g -> g + ("assets" to g.ms("assets").map { a ->
            a + mapOf("url" to mapOf("png" to "$base/avatars/assets/${a["id"]}.png", "webp" to "$base/avatars/assets/${a["id"]}.webp"),
                "unlocked" to (a.n("price") == 0 || (u != null && a["id"] in u.l("unlocked"))), "selected" to (u != null && a["id"] in (u["avatar"] as? List<*>).orEmpty()))
        }) } },
        "getGuidedStories" to { env -> val i = env.input("input"); val u = me(env)
            db.ms("guidedStories").filter { s -> if (i["mine"] == true) s["owner"] == u["id"] else s["status"] == "PUBLISHED" }
                .map { story(it) }.let { l -> i["limit"]?.let { l.take((it as Number).toInt()) } ?: l } },
        "getGuidedStoryPlaythrough" to { env -> playthrough(ownPlaythrough(env.getArgument("id"), me(env))) },
        "getGuidedStoryPlaythroughs" to { env -> val u = me(env); val i = env.input("input")
            db.ms("playthroughs").filter { it["user"] == u["id"] && (i["guidedStoryId"] == null || it["story"] == i["guidedStoryId"]) }.map { playthrough(it) } },
        "getGuidedStoryConfigurationOptions" to { _ -> db["storyConfig"].m().let { c -> c + ("imageStyles" to c.ms("imageStyles").map {
            it + ("previewImage" to mapOf("src" to "$base/images/styles/${it["style"]}.png")) }) } },
        "checkAppVersion" to { env -> val v = version(env.input("checkAppVersionInput").s("appVersionName"))
            mapOf("type" to when { v < version(db["appVersion"].m().s("hard")) -> "hard"; v < version(db["appVersion"].m().s("soft")) -> "soft"; else -> "none" }) },
        "checkUserStatus" to { env -> mapOf("status" to (byLogin(env.input("checkUserStatusData").s("email"))?.let { u ->
            u["subscription"]?.m()?.let { if (it["status"] == "active") "subscription_active" else "subscription_expired" } ?: "subscription_invalid" } ?: "no_exists")) },
        "parentGate" to { env -> val year = env.input("parentGateData").values.firstOrNull { it is Number } as Number?
            mapOf("pass" to (year != null && java.time.Year.now().value - year.toInt() >= 18)) },
        "schoolSignUpSearch" to { env -> val i = env.input("schoolSignUpSearchData"); val t = i.s("searchTxt").orEmpty().lowercase()
            mapOf("results" to db.ms("schools").filter { t in it.s("schoolName")!!.lowercase() && i["countryIso"].let { c -> c == null || c == it["countryIso"] || (c is List<*> && it["countryIso"] in c) } }) },
        "getAppConfig" to { env -> db["appConfig"].m() + ("preferredCountryCode" to (env.input("input").values.firstOrNull { it is String && it.isNotEmpty() }
            ?.takeIf { c -> db["appConfig"].m().ms("countries").any { it["iso"] == c } } ?: db["appConfig"].m()["preferredCountryCode"])) },
        "getAuthAppConfig" to { env -> mapOf("webTools" to db["webTools"].m().at(me(env)["role"])) },
    )

    private fun version(v: String?) = (v ?: "0").split('.').map { it.toIntOrNull() ?: 0 }.let { p -> (0..2).fold(0L) { a, i -> a * 10000 + (p.getOrNull(i) ?: 0) } }

    private fun assignment(i: M): Map<String, Any?> {
        val a = db.ms("assignments").firstOrNull { it["book"] == i["permanentId"] && it["collectionId"] == i["collectionId"] }
        return mapOf("permanentId" to i["permanentId"], "institutionId" to i["institutionId"], "collectionId" to i["collectionId"],
            "isAssignedToCollection" to (a?.get("toCollection") == true),
            "students" to users().filter { it["role"] == "Student" && it["collectionId"] == i["collectionId"] }.map { s ->
                mapOf("isAssigned" to (a != null && (a["toCollection"] == true || s["id"] in a.l("students"))), "student" to mapOf("id" to s["id"],
                    "studentName" to s["name"], "totalReadingTime" to s.ms("log").filter { it["book"] == i["permanentId"] }.sumOf { it.n("seconds") } / 60.0))
            })
    }

    private fun mutations(): Map<String, (Env) -> Any?> = mapOf(
        "login" to { env -> val i = env.input("loginData")
            val u = byLogin(i.s("identifier"))?.takeIf { u -> u["password"] != null && (i["password"] ?: i["picturePassword"]) == u["password"] }
                ?: throw Fail("FAILED_TO_LOGIN")
            if (u["role"] == "Admin") throw Fail("MFA_REQUIRED")
            auth(u, issue(u)) },
        "ssoLogin" to { env -> sso(env.getArgument<String>("provider")!!, env.getArgument<String>("idToken")) },
        "loginWithClasslink" to { env -> sso("CLASSLINK", env.input("input")["code"]) },
        "loginWithK12Net" to { env -> sso("K12NET", env.input("input")["code"]) },
        "loginWithSkolon" to { env -> sso("SKOLON", env.input("input")["code"]) },
        "loginWithUniloginDashboard" to { env -> sso("UNILOGIN", env.getArgument("encodedUser")) },
        "loginWithZalvarixTeacherDashboard" to { env -> sso("ZALVARIX", env.getArgument("code"), "NOT_WHITELISTED") },
        "registerConsumer" to { env -> val i = env.input("registerData")
            auth(newUser("Parent", mapOf("email" to emailFree(i.s("email")), "password" to i["password"], "countryCode" to i["countryCode"],
                "consentToMarketing" to (i["consentToMarketing"] == true), "doNotTrack" to false, "specialOffer" to false)), null) },
        "ssoRegisterConsumer" to { env -> val i = env.input("dto"); val p = i.s("provider")
            val u = newUser("Parent", mapOf("sso" to ssoFree(p, i["token"]), "countryCode" to i["countryCode"],
                "consentToMarketing" to (i["consentToMarketing"] == true), "doNotTrack" to false, "specialOffer" to false))
            auth(u, issue(u), p) },
        "registerTeacher" to { env -> teacher(env.input("dto"), null) },
        "ssoRegisterTeacher" to { env -> teacher(env.input("dto"), env.input("dto").s("provider")) },
        "preRegisterTeacher" to { env -> preRegister(env.input("dto")) },
        "ssoPreRegisterTeacher" to { env -> preRegister(env.input("dto")) },
        "refreshToken" to { env -> mapOf("token" to issue(me(env))) },
        "switchProfile" to { env -> val u = me(env); val t = user(env.input("data")["targetUserId"])
            if (t == null || (t !== u && t["parentId"] != u["id"] && t["id"] != u["parentId"])) throw Fail("Forbidden", "403")
            mapOf("token" to issue(t)) },
        "updateConsumerPassword" to { env -> val u = me(env); val i = env.input("input")
            if (i["oldPassword"] != u["password"]) throw Fail("OLD_PASSWORD_INVALID")
            u["password"] = i["password"]; true },
        "forgotPassword" to { env -> byLogin(env.input("forgotPasswordData").let { it.s("identifier") ?: it.s("email") })
            ?.let { it["resetToken"] = UUID.randomUUID().toString().take(6); true } ?: false },
        "resetPassword" to { env -> val i = env.input("resetPasswordData")
            val u = byLogin(i.s("identifier"))?.takeIf { it["resetToken"] != null && it["resetToken"] == i["token"] } ?: throw Fail("INVALID_TOKEN")
            i["newPassword"]?.let { u["password"] = it; u.remove("resetToken") }; true },
        "getMagicLink" to { env -> val u = me(env); val t = issue(u); val url = "$base/magic?token=$t"
            if (env.input("dto")["sendEmail"] == true) u.l("mailedLinks").add(url); mapOf("token" to t, "url" to url) },
        "anonymiseAccount" to { env -> me(env).apply { keys.removeAll(listOf("email", "username", "password", "sso", "tokens")) }; true },
        "updateUserConsents" to { env -> val u = me(env)
            env.input("input").filterValues { it != null }.forEach { (k, v) -> if (k in listOf("consentToMarketing", "specialOffer", "doNotTrack")) u[k] = v }; true },
        "createChildProfile" to { env -> val p = me(env).also { if (it["role"] != "Parent") throw Fail("Forbidden", "403") }; val i = env.input("input")
            val c = newUser("Child", mapOf("parentId" to p["id"], "name" to i["nickname"], "avatar" to i["avatar"], "birthdayYear" to i["birthYear"],
                "interests" to (i["interests"] ?: mutableListOf<Any?>())))
            p.l("children").add(c["id"]); children(p).map { userView(it) } },
        "updateChildProfile" to { env -> val i = env.input("input"); val p = me(env); val c = child(p, i)
            mapOf("nickname" to "name", "avatar" to "avatar", "birthYear" to "birthdayYear", "interests" to "interests")
                .forEach { (k, f) -> if (i[k] != null) c[f] = i[k] }
            children(p).map { userView(it) } },
        "deleteChildProfile" to { env -> val p = me(env); val c = child(p, env.input("input"))
            p.l("children").remove(c["id"]); db.l("users").remove(c); children(p).map { userView(it) } },
        "verifyGoogleSubscription" to { env -> me(env); throw Fail("PURCHASE_NOT_VERIFIED") },
        "verifyAppleSubscription" to { env -> me(env); throw Fail("PURCHASE_NOT_VERIFIED") },
        "unlockAsset" to { env -> val u = me(env); val a = asset(env.getArgument("assetId")) ?: throw Fail("NOT_FOUND", "404")
            if (a["id"] !in u.l("unlocked") && a.n("price") > 0) {
                if (u.n("numberOfTokens") < a.n("price")) throw Fail("NOT_ENOUGH_TOKENS")
                u["numberOfTokens"] = u.n("numberOfTokens") - a.n("price"); u.l("unlocked").add(a["id"])
            }; true },
        "saveAvatarSelection" to { env -> val u = me(env); val ids = env.input("input").l("avatarAssetIds")
            ids.forEach { id -> val a = asset(id) ?: throw Fail("NOT_FOUND", "404"); if (a.n("price") > 0 && id !in u.l("unlocked")) throw Fail("ASSET_LOCKED") }
            u["avatar"] = ids.toMutableList(); true },
        "addFavourite" to { env -> fav(env, "favourites", env.getArgument("bookId"), true) },
        "removeFavourite" to { env -> fav(env, "favourites", env.getArgument("bookId"), false) },
        "addFavouriteSeries" to { env -> fav(env, "favouriteSeries", env.getArgument("studioSeriesId"), true) },
        "removeFavouriteSeries" to { env -> fav(env, "favouriteSeries", env.getArgument("studioSeriesId"), false) },
        "bookActivePagesV2" to { env -> val u = me(env)
            (env.getArgument<List<Any?>>("data") ?: emptyList()).map { it.m()["event"].m() }.forEach { e ->
                u.getOrPut("reading") { mutableMapOf<String, Any?>() }.m()[e.s("bookPermanentId")!!] =
                    mapOf("currentPage" to e.n("pageNbr"), "percentageComplete" to e.n("positionPercentage"))
                u.getOrPut("sessions") { mutableMapOf<String, Any?>() }.m()[e.s("partialSessionId") ?: ""] = e["bookPermanentId"]
                log(u, "read", e["date"], mapOf("book" to e["bookPermanentId"], "seconds" to e.n("readingTimeSeconds")))
            }
            mapOf("success" to true) },
        "bookClosePercentageSeenV2" to { env -> val u = me(env); val i = env.input("data"); val id = i.s("bookPermanentId")!!
            find("books", id) ?: throw Fail("NOT_FOUND", "404")
            val r = u.getOrPut("reading") { mutableMapOf<String, Any?>() }.m()
            r[id] = mapOf("currentPage" to (r[id]?.m()?.n("currentPage") ?: 0), "percentageComplete" to maxOf(i.n("seen"), r[id]?.m()?.n("percentageComplete") ?: 0))
            u.getOrPut("sessions") { mutableMapOf<String, Any?>() }.m()[i.s("partialSessionId") ?: ""] = id
            log(u, "read", i["date"], mapOf("book" to id, "seconds" to i.n("readingTimeSeconds")))
            val finished = i.n("seen") >= 100
            if (finished && id !in u.l("finished")) { u.l("finished").add(id); log(u, "finish", i["date"], mapOf("book" to id)) }
            mapOf("success" to true, "rewardStatus" to if (finished) reward(u, "book:$id") else null, "progress" to progress(seriesFor(i["bookSeriesId"], id), u)) },
        "quizAnswer" to { env -> val u = me(env); val i = env.input("data")
            val q = find("quizzes", i["quizId"])?.ms("questions")?.firstOrNull { it["id"] == i["questionId"] } ?: throw Fail("NOT_FOUND", "404")
            val a = q.ms("answers").firstOrNull { it["id"] == i["answerId"] } ?: throw Fail("NOT_FOUND", "404")
            u.l("answers").add(mapOf("quizId" to i["quizId"], "questionId" to q["id"], "answerId" to a["id"])); a.n("score") > 0 },
        "quizScoreV2" to { env -> val u = me(env); val i = env.input("data"); val q = find("quizzes", i["quizId"]) ?: throw Fail("NOT_FOUND", "404")
            log(u, "quiz", i["date"], mapOf("quiz" to q["id"], "book" to q["book"], "score" to i.n("score")))
            val passed = i.n("score") >= (q["passValue"] as Number).toDouble() * 100
            mapOf("success" to true, "rewardStatus" to if (passed) reward(u, "quiz:${q["id"]}") else null, "progress" to progress(seriesFor(i["bookSeriesId"], q["book"]), u)) },
        "upsertBookFeedbacks" to { env -> val u = me(env)
            (env.getArgument<List<Any?>>("input") ?: emptyList()).map { it.m()["event"].m() }.map { e ->
                val bookId = u["sessions"]?.m()?.at(e["partialSessionId"]) ?: e["partialSessionId"]
                mapOf("bookPermanentId" to bookId, "value" to e["value"], "comment" to e["comment"])
                    .also { u.getOrPut("feedback") { mutableMapOf<String, Any?>() }.m()[bookId.toString()] = it }
            } },
        "assignments" to { env -> val t = me(env); val i = env.input("input")
            if (t["role"] != "Teacher" || t.ms("collections").none { it["value"] == i["collectionId"] }) throw Fail("Forbidden", "403")
            find("books", i["permanentId"]) ?: throw Fail("NOT_FOUND", "404")
            db.l("assignments").removeIf { it.m()["book"] == i["permanentId"] && it.m()["collectionId"] == i["collectionId"] }
            if (i["isAssignedToCollection"] == true || i.l("studentIdsToAssign").isNotEmpty())
                db.l("assignments").add(mutableMapOf("book" to i["permanentId"], "institutionId" to i["institutionId"], "collectionId" to i["collectionId"],
                    "toCollection" to (i["isAssignedToCollection"] == true), "students" to i.l("studentIdsToAssign").toMutableList()))
            listOf(assignment(i)) },
        "assignedActivityCreateUploadURL" to { env -> val u = me(env); val i = env.input("data")
            db.ms("activities").firstOrNull { it["id"] == i["assignedActivityId"] && it["collectionId"] == u["collectionId"] } ?: throw Fail("NOT_FOUND", "404")
            u.l("attempts").add(i.toMap()); mapOf("url" to signedUrl("activity-${i["assignedActivityId"]}-${u["id"]}")) },
        "markAssessmentAsStarted" to { env -> val u = me(env); val i = env.input("input")
            val a = db.ms("assessments").firstOrNull { it["id"] == i["assessmentId"] && it["id"] in u.l("assessments") } ?: throw Fail("NOT_FOUND", "404")
            u.l("assessmentsStarted").add(a["id"]); assessment(a) },
        "markAssessmentAsCompleted" to { env -> val u = me(env); val i = env.input("input")
            if (i["assessmentId"] !in u.l("assessmentsStarted")) throw Fail("NOT_STARTED")
            u.l("assessmentsDone").add(i["assessmentId"]); mapOf("url" to signedUrl("assessment-${i["assessmentId"]}-${u["id"]}"), "expiresInSeconds" to 900) },
        "createGuidedStoryPlaythrough" to { env -> val u = me(env); val i = env.input("input")
            val s = find("guidedStories", i["guidedStoryId"]) ?: db.ms("guidedStories").first().let { t ->
                (t + mapOf("id" to "gs-${UUID.randomUUID().toString().take(8)}", "owner" to u["id"], "status" to "PUBLISHED",
                    "genre" to (i["genre"] ?: t["genre"]), "imageStyle" to (i["imageStyle"] ?: t["imageStyle"]))).toMutableMap().also { db.l("guidedStories").add(it) } }
            val variant = s.ms("variants").firstOrNull { it["language"] == i["language"] } ?: s.ms("variants").first()
            val p = mutableMapOf<String, Any?>("id" to "pt-${UUID.randomUUID().toString().take(8)}", "user" to u["id"], "story" to s["id"],
                "variantId" to variant["id"], "steps" to mutableListOf<Any?>(mutableMapOf("nodeId" to "start", "status" to "PENDING", "choiceIndex" to null)))
            db.l("playthroughs").add(p); playthrough(p) },
        "continueGuidedStoryPlaythrough" to { env -> val u = me(env); val i = env.input("input")
            val p = ownPlaythrough(i["guidedStoryPlaythroughId"], u); val step = p.ms("steps").last(); val choice = i.n("choiceIndex")
            val options = find("guidedStories", p["story"])!!["nodes"].m().at(step["nodeId"]).m().ms("options")
            if (step["nodeId"] != i["nodeId"] || step["status"] != "COMPLETE" || step["choiceIndex"] != null || choice !in options.indices) throw Fail("INVALID_CHOICE")
            step["choiceIndex"] = choice
            p.l("steps").add(mutableMapOf("nodeId" to options[choice]["next"], "status" to "PENDING", "choiceIndex" to null)); (this as Object).notifyAll(); true },
    )

    private fun ssoFree(provider: String?, token: Any?): M =
        if (token == null || users().any { it["sso"]?.m()?.get(provider) == token }) throw Fail("UserAlreadyExists") else mutableMapOf<String, Any?>((provider ?: "") to token)

    private fun teacher(dto: M, provider: String?): M {
        val common = dto["common"]?.m() ?: mutableMapOf()
        val login = if (provider == null) mapOf("email" to emailFree(dto.s("email")), "password" to dto["password"]) else mapOf("sso" to ssoFree(provider, dto["token"]))
        if (common["school"] == null) throw Fail("SchoolNotProvided")
        val u = newUser("Teacher", login + mapOf("firstName" to common["firstName"], "lastName" to common["lastName"], "school" to common["school"],
            "consentToMarketing" to (common["consentToMarketing"] == true), "postLoginAction" to "GoToDashboard", "numberOfTokens" to 0,
            "collections" to mutableListOf<Any?>()))
        return auth(u, issue(u), provider)
    }

    /** An account the details already match is signed in; otherwise the form fields still to fill. */
    private fun preRegister(dto: M): Map<String, Any?> {
        val p = dto.s("provider")
        val known = if (p != null) users().firstOrNull { dto["token"] != null && it["sso"]?.m()?.get(p) == dto["token"] }
            else byLogin(dto.s("email"))?.also { if (it["password"] != dto["password"]) throw Fail("UserAlreadyExists") }
        if (known != null) return auth(known, issue(known), p)
        val all = (dto["common"]?.m() ?: mutableMapOf()) + dto
        return mapOf("__typename" to "FormConfig", "items" to listOfNotNull("FIRST_NAME".takeIf { all["firstName"] == null },
            "LAST_NAME".takeIf { all["lastName"] == null }, "SCHOOL".takeIf { all["school"] == null }, "ROLE".takeIf { all["role"] == null }))
    }

    private fun child(p: M, i: M) = (i["profileId"] ?: i["childId"] ?: i["id"]).let { id ->
        user(id)?.takeIf { it["parentId"] == p["id"] } ?: throw Fail("NOT_FOUND", "404") }

    private fun fav(env: Env, list: String, id: Any?, add: Boolean): Any {
        val u = me(env)
        val target = (if (list == "favourites") find("books", id) else find("series", id)) ?: throw Fail("NOT_FOUND", "404")
        u.l(list).remove(id); if (add) u.l(list).add(id)
        return if (list == "favourites") book(target, u) else series(target, u)
    }

    private fun wrap(fs: Map<String, (Env) -> Any?>) = fs.mapValues { (_, f) -> DataFetcher { f(it) } }

    companion object {
        private val NO_USER: M = mutableMapOf()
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
