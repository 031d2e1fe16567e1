package com.quasadex.shared.db

import com.quasadex.shared.games.GameType
import com.quasadex.shared.games.upload.GameUploadState
import gameinfo.GameInfo
import gameinfo.GameInfoDragAndDrop
import gameinfo.GameInfoVoiceRecord
import time.CurrentTime

class GameUploadDao {
    /**
     * Argument order differs from this method's parameters: the query takes userId before
     * gameAssignedId.
     */
    fun markUploaded(gameAssignedId: String, userId: String) =
        Database.getDatabase().gameUploadQueries.markUploaded(userId, gameAssignedId, GameUploadState.UPLOADED.value)

    fun getUploadedGames(gameAssignedId: String, userId: String) = Database.getDatabase().gameUploadQueries.getUploaded(userId, gameAssignedId, GameUploadState.UPLOADED.value)
        .executeAsList()
        .map { it.toGameUpload(userId) }
        .toList()

    /**
     * Query takes gameAssignedId before userId, the reverse of markUploaded; null when no row
     * matches.
     */
    fun findGame(gameAssignedId: String, userId: String) = Database.getDatabase().gameUploadQueries.find(gameAssignedId, userId)
        .executeAsOneOrNull()
        ?.let { it.toGameUpload(userId) }

    /**
     * Filters only by upload state, so rows of any user are returned, each tagged with the given
     * userId.
     */
    fun getGamesNeedingUpload(userId: String) = Database.getDatabase().gameUploadQueries.getNeedingUpload(GameUploadState.NEEDS_UPLOAD.value)
        .executeAsList()
        .map { it.toGameUpload(userId) }

    /**
     * Inserts the common row first; the type-specific update then fills extra columns on that row,
     * so the order matters.
     */
    fun saveGame(game: GameInfo, userId: String) {
        Database.getDatabase().gameUploadQueries.apply {
            insertGame(
                gameId = game.gameId,
                gameAssignedId = game.gameAssignedId,
                userId = userId,
                type = game.type.value
            )

            // Casts assume game.type matches the concrete class; a mismatch throws
            // ClassCastException.
            when (game.type) {
                GameType.VOICE_RECORD -> {
                    val voiceGame = game as GameInfoVoiceRecord
                    updateVoice(
                        lastModified = voiceGame.lastModified,
                        version = voiceGame.version,
                        filePath = voiceGame.filePath,
                        gameId = game.gameId
                    )
                }

                GameType.DRAG_AND_DROP -> {
                    val dragAndDrop = game as GameInfoDragAndDrop
                    updateDragAndDrop(
                        lastModified = dragAndDrop.lastModified,
                        sizeBytes = dragAndDrop.sizeBytes,
                        gameId = game.gameId,
                    )
                }

                // Games without a type keep only the common columns.
                GameType.NOT_AVAILABLE -> Unit
            }
        }
    }

    fun updateSizeBytes(gameAssignedId: String, sizeBytes: Long) {
        Database.getDatabase().gameUploadQueries.updateSizeBytes(sizeBytes, gameAssignedId)
    }

    fun deleteGame(gameAssignedId: String) {
        // Passes the current time to the delete query together with the id.
        Database.getDatabase().gameUploadQueries.deleteGame(CurrentTime.now(), gameAssignedId)
    }

    fun setFilePath(gameAssignedId: String, filePath: String) = Database.getDatabase().gameUploadQueries.setFilePath(filePath, gameAssignedId)

    fun updateLastModified(gameAssignedId: String, lastModified: Long) =
        Database.getDatabase().gameUploadQueries.updateLastModified(lastModified, gameAssignedId)

    fun setUploadState(gameAssignedId: String, uploadState: GameUploadState) {
        Database.getDatabase().gameUploadQueries.setUploadState(
            uploadState.value,
            gameAssignedId
        )
    }
}
