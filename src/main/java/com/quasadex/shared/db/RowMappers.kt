/*
 * Converts stored database rows into the app's domain models and upload request objects, with one
 * extension function per row type. Text columns that hold JSON are decoded with the default Json
 * instance. Some columns fall back to a default when null or empty, while the rest are decoded
 * directly and make the mapper throw on malformed content. The mappers keep no state and read only
 * their receiver, plus the userId that toGameUpload is given.
 */
package com.quasadex.shared.db

import app.assessment.CompletedAssessment
import app.book.UserBookInfo
import app.book2.BookActivePagesRequest
import app.book2.BookFeedbackRequest
import com.quasadex.shared.assessments.AssmtType
import com.quasadex.shared.assessments.upload.AssmtUploadState
import com.quasadex.shared.games.GameType
import com.quasadex.shared.games.upload.GameUploadState
import com.quasadex.shared.models.BookFeature
import com.quasadex.shared.models.BookLevel
import com.quasadex.shared.models.Cover
import com.quasadex.shared.models.CoverStack
import com.quasadex.shared.models.CoverType
import com.quasadex.shared.models.ReadingMode
import com.quasadex.shared.user.ConsumerData
import com.quasadex.shared.user.PostConnectAction
import com.quasadex.shared.user.Subscription
import com.quasadex.shared.user.User
import com.quasadex.shared.user.UserFlag
import com.quasadex.shared.user.UserModel
import com.quasadex.shared.user.UserRole
import com.quasadex.shared.games.model.DragAndDropGame
import com.quasadex.shared.games.model.EmptyGameAssignment
import com.quasadex.shared.games.model.GameAssignment
import com.quasadex.shared.games.model.ReaderPublicationResponse
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Builds a Cover from a favorite row; levels, features and cover sizes are JSON text, and any
 * malformed value makes this throw.
 */
fun FavoriteBookEntity.toFavoriteBook(): Cover {
    // A null type falls back to BOOK_VARIANT; a present but unknown type string makes decoding
    // throw.
    // Rows migrated from version 7 hold the bare name (BOOK_VARIANT), which is quoted before decoding.
    val type = this.type?.let {
        // Checking for the leading quote lets one decode path read both the bare and the
        // JSON-quoted form without quoting an already quoted value a second time.
        Json.decodeFromString<CoverType>(if (it.startsWith("\"")) it else "\"$it\"")
    } ?: CoverType.BOOK_VARIANT
    return Cover(
        permanentId = this.book_permanent_id,
        title = this.book_title,
        levels = Json.decodeFromString<List<BookLevel>>(this.levels),
        // Without a stored cover stack, it is built from the single cover and its sizes
        coverStack = if (this.cover_stack != null && this.cover_stack.isNotEmpty()) {
            // A non-empty cover_stack is taken as the full JSON stack, and the single cover and
            // cover_sizes columns are ignored.
            Json.decodeFromString<CoverStack>(this.cover_stack)
        } else {
            // Reached for a null or empty cover_stack; cover_sizes must then be a JSON object
            // mapping strings to strings, or decoding throws.
            CoverStack.fromCover(this.cover, Json.decodeFromString<Map<String, String>>(this.cover_sizes))
        },
        epubUrl = this.epub_url,
        features = Json.decodeFromString<List<BookFeature>>(this.features),
        type = type,
    )
}

/**
 * Mirrors toFavoriteBook for locally stored books, but the type column is decoded as-is with no
 * quoting, so a non-null value must already be a JSON string literal.
 */
fun LocalBookEntity.toBookFromDto(): Cover = Cover(
    permanentId = this.book_permanent_id,
    title = this.book_title,
    levels = Json.decodeFromString<List<BookLevel>>(this.levels),
    coverStack = if (this.cover_stack != null && this.cover_stack.isNotEmpty()) {
        // Same cover stack rule as favorites: a stored non-empty stack wins over the single cover
        // and its sizes.
        Json.decodeFromString<CoverStack>(this.cover_stack)
    } else {
        CoverStack.fromCover(this.cover, Json.decodeFromString<Map<String, String>>(this.cover_sizes))
    },
    epubUrl = this.epub_url,
    features = Json.decodeFromString<List<BookFeature>>(this.features),
    type = if (this.type != null) Json.decodeFromString<CoverType>(this.type) else CoverType.BOOK_VARIANT
)


/**
 * Only voice record and drag-and-drop rows become games; any other type value yields an
 * EmptyGameAssignment, and userId is supplied by the caller.
 */
fun GameInfoEntity.toGameUpload(userId: String): GameAssignment {
    // The stored type is compared against each GameType's value, so a match depends on the exact
    // stored string.
    return when (this.type) {
        // Voice record rows carry a sentence; counters are narrowed with toInt(), and the upload
        // state is mapped through GameUploadState.fromValue.
        GameType.VOICE_RECORD.value -> ReaderPublicationResponse(
            gameId = this.game_id,
            gameAssignedId = this.game_assigned_id,
            userId = userId,
            type = GameType.VOICE_RECORD,
            visibleFromTime = this.visible_from_time,
            visibleToTime = this.visible_to_time,
            sentence = this.sentence,
            filePath = this.file_path,
            triesCount = this.tries_count.toInt(),
            timeSpentSec = this.time_spent_sec.toInt(),
            uploadState = GameUploadState.fromValue(this.upload_state),
            timestampCompleted = this.timestamp_completed
        )
        // Drag and drop rows take the same fields as voice record rows except sentence, which is
        // not passed to this game.
        GameType.DRAG_AND_DROP.value -> DragAndDropGame(
            gameId = this.game_id,
            gameAssignedId = this.game_assigned_id,
            userId = userId,
            type = GameType.DRAG_AND_DROP,
            visibleFromTime = this.visible_from_time,
            visibleToTime = this.visible_to_time,
            filePath = this.file_path,
            triesCount = this.tries_count.toInt(),
            timeSpentSec = this.time_spent_sec.toInt(),
            uploadState = GameUploadState.fromValue(this.upload_state),
            timestampCompleted = this.timestamp_completed
        )
        else -> EmptyGameAssignment()
    }
}

/**
 * Every assessment row maps to a FLUENCY assessment whatever it holds; the expiry and screen size
 * columns are narrowed with toInt().
 */
fun AssmtInfoEntity.toAssessment(): CompletedAssessment = CompletedAssessment(
    userId = this.user_id,
    id = this.assmt_id,
    type = AssmtType.FLUENCY,
    filePath = this.file_path,
    uploadUrl = this.upload_url,
    uploadUrlGeneratedTimestamp = this.upload_url_generation_timestamp,
    uploadUrlExpiresInSecs = this.upload_url_expire_seconds.toInt(),
    uploadState = AssmtUploadState.fromValue(this.upload_state),
    completedTimestamp = this.completed_timestamp,
    screenWidth = this.screenWidth.toInt(),
    screenHeight = this.screenHeight.toInt(),
    fontSizeCm = this.fontSizeCm,
    theme = this.theme,
    platform = this.platform
)

/**
 * A null last_reading_mode stays null, while a non-null name that matches no ReadingMode makes
 * valueOf throw; seen page indices are parsed from their stored string by PageSetConverter.
 */
fun UserBookInfoEntity.toUserBookInfo(): UserBookInfo = UserBookInfo(
    userId = this.user_id,
    bookId = this.book_id,
    lastOpenTimestamp = this.last_open_timestamp,
    lastReadingMode = this.last_reading_mode?.let { ReadingMode.valueOf(it) },
    lastPageIndex = this.last_page_index.toInt(),
    seenPageIndices = PageSetConverter().fromString(this.seen_page_indices),
    fullSessionId = this.full_session_id,
    partialSessionId = this.partial_session_id,
    quizFullSessionId = this.quiz_full_session_id,
    quizPartialSessionId = this.quiz_partial_session_id,
    readingTimeSeconds = this.reading_time_seconds
)


/**
 * Optional JSON columns that are null or empty fall back to defaults (empty consumer data, no
 * flags, no teacher subscription, GO_TO_DASHBOARD), but interests, type and role are decoded with
 * no fallback and must hold valid JSON.
 */
fun UserDataEntity.toUser() = UserModel(
    id = this.id,
    avatar = this.avatar,
    loginProvider = this.login_provider,
    token = this.token,
    consumerData = this.consumer_data
        ?.takeIf { it.isNotEmpty() }
        ?.let { Json.decodeFromString<ConsumerData>(it) } ?: ConsumerData.getEmpty(),
    identifier = this.identifier,
    // Stored as 0/1; a missing value stays null
    doNotTrack = this.do_not_track?.let { it.toLong() == 1L },
    specialOffer = this.special_offer?.let { it.toLong() == 1L },
    flags = this.flags?.takeIf { it.isNotEmpty() }
        ?.let { Json.decodeFromString<List<UserFlag>>(it) } ?: emptyList(),
    teacherSubscription = this.teacher_subscription?.takeIf { it.isNotEmpty() }
        ?.let { Json.decodeFromString<Subscription?>(it) },
    postConnectAction = this.post_connect_action?.takeIf { it.isNotEmpty() }
        ?.let { Json.decodeFromString<PostConnectAction>(it) } ?: PostConnectAction.GO_TO_DASHBOARD,
    nickname = this.nickname,
    yearOfBirth = this.year_of_birth.toInt(),
    age = (this.age).toInt(),
    interests = Json.decodeFromString<List<String>>(this.interests),
    type = Json.decodeFromString<User.Type>(this.type),
    role = Json.decodeFromString<UserRole>(this.role)
)

/**
 * Copies an active pages row field for field into its request, with no conversion.
 */
fun BookActivePages.toPageRecord() =
    BookActivePagesRequest(
        userId = this.user_id,
        bookId = this.book_id,
        date = this.date,
        fullSessionId = this.full_session_id,
        partialSessionId = this.partial_session_id,
        pageNumber = this.page_number,
        positionPercentage = this.position_percentage,
        readingTimeSeconds = this.reading_time_seconds
    )

/**
 * Builds a feedback request from a feedback row, narrowing the stored value with toInt().
 */
fun BookFeedbackEntity.toDownloadRecord() =
    BookFeedbackRequest(
        userId = this.user_id,
        partialSessionId = this.partial_session_id,
        value = this.value_.toInt(),
        comment = this.comment
    )
