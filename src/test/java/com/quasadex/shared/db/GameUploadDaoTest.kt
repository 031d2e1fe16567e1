/*
 * Tests GameUploadDao on a fresh in-memory database from the InMemoryDatabase rule. A stored game
 * keeps its local progress (recording path, tries count, upload state) when the fetched assignment
 * is saved again. Pending uploads are listed per user. Cleanup against another active assignment
 * leaves a game that still needs upload and removes it once it is marked UPLOADED.
 */
package com.quasadex.shared.db

import com.quasadex.shared.games.GameType
import com.quasadex.shared.games.model.ReaderPublicationResponse
import com.quasadex.shared.games.upload.GameUploadState
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.InMemoryDatabase

@RunWith(RobolectricTestRunner::class)
class GameUploadDaoTest {
    // A database of its own (in memory), whatever another test left in the shared Database.
    @get:Rule
    val database = InMemoryDatabase()

    @Test
    fun savedRecordingKeepsItsProgressAndLeavesOnlyWhenUploaded() = checkStoredGames(GameUploadDao())

    @Test
    fun anotherUsersPendingGameIsNotAmongThisUsersUploads() {
        val dao = GameUploadDao()
        dao.saveGame(ReaderPublicationResponse("act-1", "aa-1", "u1", GameType.VOICE_RECORD, "08:00", "16:00", "The fox ran."), "u1")
        dao.saveGame(ReaderPublicationResponse("act-2", "aa-2", "u2", GameType.VOICE_RECORD, "08:00", "16:00", "The frog sat."), "u2")
        // Both games are pending, but they belong to different users, so asking for u1 lists only
        // aa-1.
        dao.setUploadState("aa-1", GameUploadState.NEEDS_UPLOAD)
        dao.setUploadState("aa-2", GameUploadState.NEEDS_UPLOAD)

        assertEquals(listOf("aa-1"), dao.getGamesNeedingUpload("u1").map { it.gameAssignedId })
    }

    private fun checkStoredGames(dao: GameUploadDao) {
        val game = ReaderPublicationResponse("act-1", "aa-1", "u1", GameType.VOICE_RECORD, "08:00", "16:00", "The fox ran.")
        dao.saveGame(game, "u1")
        // Local progress set after the first save: the recording path, two tries and NEEDS_UPLOAD.
        dao.setFilePath("aa-1", "/rec/aa-1.wav")
        dao.updateTriesCount("aa-1", 2)
        dao.setUploadState("aa-1", GameUploadState.NEEDS_UPLOAD)
        // Saving the fetched assignment again must keep the local progress.
        dao.saveGame(game, "u1")

        // The cast reaches the voice-recording fields of the stored game.
        val stored = dao.findGame("aa-1", "u1") as ReaderPublicationResponse
        // The sentence and visibleFromTime come from the fetched response and the file path from
        // local progress. All three survive the second save.
        assertEquals(listOf("The fox ran.", "/rec/aa-1.wav", "08:00"), listOf(stored.sentence, stored.filePath, stored.visibleFromTime))
        assertEquals(2, stored.triesCount)
        assertEquals(listOf("aa-1"), dao.getGamesNeedingUpload("u1").map { it.gameAssignedId })

        // Another game is now active: the pending recording stays until it is uploaded.
        dao.deleteCleanUpEntries("aa-2", "u1")
        assertEquals("aa-1", dao.findGame("aa-1", "u1")?.gameAssignedId)
        dao.setUploadState("aa-1", GameUploadState.UPLOADED)
        // Once uploaded, aa-1 is eligible for cleanup against the active aa-2, and its recording
        // path is returned.
        assertEquals(listOf("/rec/aa-1.wav"), dao.getEligibleForCleanUp("aa-2", "u1").map { it.filePath })
        dao.deleteCleanUpEntries("aa-2", "u1")
        // A second cleanup now deletes the row, so findGame gives null.
        assertEquals(null, dao.findGame("aa-1", "u1"))
    }
}
