package com.quasadex.shared.db

import com.quasadex.shared.games.GameType
import com.quasadex.shared.games.model.GameAssignment
import com.quasadex.shared.games.model.ReaderPublicationResponse
import com.quasadex.shared.games.upload.GameUploadState

/**
 * Stored games over the generated GameInfoQueries (table GameInfoEntity). It was written against
 * another set of queries (markUploaded, find, insertGame, updateVoice...) that the schema doesn't
 * have; each method now calls the query that does its job.
 */
class GameUploadDao {
    private val queries get() = Database.getDatabase().gameUploadQueries

    /**
     * Deletes the rows getEligibleForCleanUp returns: other users' rows, and this user's other
     * games that have no file or are uploaded.
     */
    fun deleteCleanUpEntries(gameAssignedId: String, userId: String) =
        queries.deleteCleanUpEntries(userId, gameAssignedId, GameUploadState.UPLOADED.value)

    fun getEligibleForCleanUp(gameAssignedId: String, userId: String) =
        queries.getEligibleForCleanUp(userId, gameAssignedId, GameUploadState.UPLOADED.value)
            .executeAsList()
            .map { it.toGameUpload(userId) }

    /**
     * Null when no row matches.
     */
    fun findGame(gameAssignedId: String, userId: String) = queries.getForAssignedId(gameAssignedId, userId)
        .executeAsOneOrNull()
        ?.let { it.toGameUpload(userId) }

    /**
     * The query filters only by upload state, so the rows of other users are dropped here.
     */
    fun getGamesNeedingUpload(userId: String) = queries.getForUploadState(GameUploadState.NEEDS_UPLOAD.value)
        .executeAsList()
        .filter { it.user_id == userId }
        .map { it.toGameUpload(userId) }

    /**
     * Inserts the common row first (kept if it exists, with its local progress); the server's
     * sentence and visibility then overwrite the stored ones.
     */
    fun saveGame(game: GameAssignment, userId: String) {
        queries.insertGameInfo(game.gameAssignedId, game.gameId, userId, game.type.value)
        when (game.type) {
            GameType.VOICE_RECORD -> queries.updateSentence(
                (game as ReaderPublicationResponse).sentence,
                game.visibleFromTime,
                game.visibleToTime,
                game.gameAssignedId
            )
            GameType.DRAG_AND_DROP -> queries.updateVisibility(game.visibleFromTime, game.visibleToTime, game.gameAssignedId)
            GameType.NOT_AVAILABLE -> Unit
        }
    }

    fun updateTimeSpent(gameAssignedId: String, timeSpentSec: Long) =
        queries.updateTimeSpent(timeSpentSec, gameAssignedId)

    fun setCompleted(gameAssignedId: String, timestamp: String) =
        queries.updateTimestampCompleted(timestamp, gameAssignedId)

    fun setFilePath(gameAssignedId: String, filePath: String) = queries.updateFilePath(filePath, gameAssignedId)

    fun updateTriesCount(gameAssignedId: String, triesCount: Int) =
        queries.updateTriesCount(triesCount.toLong(), gameAssignedId)

    fun setUploadState(gameAssignedId: String, uploadState: GameUploadState) =
        queries.updateUploadState(uploadState.value, gameAssignedId)
}
