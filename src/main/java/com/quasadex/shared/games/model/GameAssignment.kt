package com.quasadex.shared.games.model

import com.quasadex.shared.games.GameType
import com.quasadex.shared.games.upload.GameUploadState
import games.ActiveGame

typealias GameAssignment = ActiveGame

/**
 * A read-aloud activity: the student records the sentence.
 */
class ReaderPublicationResponse(
    gameId: String,
    gameAssignedId: String,
    userId: String,
    type: GameType,
    visibleFromTime: String,
    visibleToTime: String,
    val sentence: String,
    filePath: String = "",
    triesCount: Int = 0,
    timeSpentSec: Int = 0,
    uploadState: GameUploadState = GameUploadState.UNKNOWN,
    timestampCompleted: String = "",
) : ActiveGame(
    gameId, gameAssignedId, userId, type, visibleFromTime, visibleToTime,
    filePath, triesCount, timeSpentSec, uploadState, timestampCompleted,
)

/**
 * A fill-the-gap activity; nothing of it is uploaded.
 */
class DragAndDropGame(
    gameId: String,
    gameAssignedId: String,
    userId: String,
    type: GameType,
    visibleFromTime: String,
    visibleToTime: String,
    filePath: String = "",
    triesCount: Int = 0,
    timeSpentSec: Int = 0,
    uploadState: GameUploadState = GameUploadState.UNKNOWN,
    timestampCompleted: String = "",
) : ActiveGame(
    gameId, gameAssignedId, userId, type, visibleFromTime, visibleToTime,
    filePath, triesCount, timeSpentSec, uploadState, timestampCompleted,
)

/**
 * No game: type NOT_AVAILABLE.
 */
class EmptyGameAssignment : ActiveGame("", "", "", GameType.NOT_AVAILABLE, "", "")
