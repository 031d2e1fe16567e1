/*
 * Turns assigned-activity query results into game assignments and decides whether an assignment is
 * visible at the current local time. The mapping reads the activity's typename and passes the
 * matching fragment to one of two builders, along with the user, the assignment id and the
 * visibility window strings. Visibility parses those strings as times of day and compares them, in
 * seconds since midnight, with the device clock in the system time zone.
 */
package com.quasadex.shared.games

import com.quasadex.shared.AllAssignedActivitiesQuery
import app.graphql.adapter.ActivityAllData
import com.quasadex.shared.games.model.DragAndDropGame
import com.quasadex.shared.games.model.GameAssignment
import com.quasadex.shared.games.model.ReaderPublicationResponse
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

// A window whose start is not before its end spans midnight.
private fun isWithinWindow(start: Int, end: Int, now: Int): Boolean =
    if (start < end) now < end && now > start
    else now < end || now > start

/**
 * Both bounds are exclusive: for a window from "08:00" to "15:00", 08:00:00 and 15:00:00 are
 * hidden while 08:00:01 is visible; when start equals end the game shows at every second except
 * that one.
 */
fun GameAssignment.isCurrentlyVisible(): Boolean {
    val timeZone = TimeZone.currentSystemDefault()
    val now = Clock.System.now().toLocalDateTime(timeZone).time
    return try {
        val start = LocalTime.parse(visibleFromTime).toSecondOfDay()
        val end = LocalTime.parse(visibleToTime).toSecondOfDay()
        val current = now.toSecondOfDay()
        isWithinWindow(start, end, current)
    } catch (e: Exception) {
        // A time string that LocalTime cannot parse hides the assignment instead of failing the
        // caller.
        false
    }
}

/**
 * Returns null for any typename other than the two handled, and also when the fragment for that
 * typename is absent.
 */
fun AllAssignedActivitiesQuery.AssignedActivity.toGameAssignment(
    userId: String
): GameAssignment? =
    when (activityAssignmentData.activity.typename) {
        "ActivityReadAloud" ->
            activityAssignmentData.activity.activityAllData.onActivityReadAloud?.let {
                it.createVoiceRecordGame(
                    userId,
                    activityAssignmentData.id,
                    activityAssignmentData.visibleFromTime,
                    activityAssignmentData.visibleToTime
                )
            }
        "ActivityFillTheGap" ->
            activityAssignmentData.activity.activityAllData.onActivityFillTheGap?.let {
                it.createDragAndDropGame(
                    userId,
                    activityAssignmentData.id,
                    activityAssignmentData.visibleFromTime,
                    activityAssignmentData.visibleToTime
                )
            }
        else -> null
    }

/**
 * Only the first assignment is mapped; an empty list gives null, and so does a first entry of an
 * unhandled type, even if later entries could be mapped.
 */
fun List<AllAssignedActivitiesQuery.AssignedActivity>.fromFirstAssignment(userId: String): GameAssignment? =
    this.getOrNull(0)?.toGameAssignment(userId)

fun ActivityAllData.OnActivityFillTheGap.createDragAndDropGame(
    userId: String,
    gameAssignedId: String,
    visibleFromTime: String,
    visibleToTime: String
): GameAssignment =
    DragAndDropGame(
        gameId = activityShared.id,
        gameAssignedId = gameAssignedId,
        userId = userId,
        type = GameType.DRAG_AND_DROP,
        visibleFromTime = visibleFromTime,
        visibleToTime = visibleToTime
    )

fun ActivityAllData.OnActivityReadAloud.createVoiceRecordGame(
    userId: String,
    gameAssignedId: String,
    visibleFromTime: String,
    visibleToTime: String
): GameAssignment =
    ReaderPublicationResponse(
        activityShared.id,
        gameAssignedId,
        userId,
        GameType.VOICE_RECORD,
        visibleFromTime,
        visibleToTime,
        sentence
    )
