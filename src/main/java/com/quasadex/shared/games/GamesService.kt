/*
 * Tracks whether the signed-in student has a playable active game and uploads the files that
 * finished games produce. A full load fetches user info, then the first assignment from the API,
 * saves it locally, deletes old files, checks visibility, and ends by pushing true or false into
 * the shared hasActiveGame subject. Completing a game or storing its generated file writes to the
 * database and then reloads the active game. Completion also starts an upload pass. markStartTime
 * must run before markGameCompleted, because time spent is measured from it. Work runs on the io
 * scheduler, results return on the main scheduler, and errors are logged and turned into false or
 * an empty assignment.
 */
package com.quasadex.shared.games

import com.quasadex.shared.games.model.EmptyGameAssignment
import com.quasadex.shared.games.model.GameAssignment
import com.badoo.reaktive.coroutinesinterop.singleFromCoroutine
import com.badoo.reaktive.observable.ObservableWrapper
import com.badoo.reaktive.observable.wrap
import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.badoo.reaktive.single.Single
import com.badoo.reaktive.single.SingleWrapper
import com.badoo.reaktive.single.flatMap
import com.badoo.reaktive.single.subscribe
import com.badoo.reaktive.observable.subscribe
import com.badoo.reaktive.single.observeOn
import com.badoo.reaktive.single.onErrorReturn
import com.badoo.reaktive.single.singleOf
import com.badoo.reaktive.single.subscribeOn
import com.badoo.reaktive.single.wrap
import com.quasadex.shared.deleteFile
import com.quasadex.shared.db.GameUploadDao
import com.quasadex.shared.games.upload.GameUploadState
import com.quasadex.shared.games.upload.UploadGameFilesService
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.UserInfo
import com.quasadex.shared.user.UserRole
import com.quasadex.shared.utils.Console
import com.quasadex.shared.utils.MissingFileException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.common.Clock
import app.common.SessionAuth
import subject.SubjectFactory

object GamesService {
    val instance get() = this

    private val apiService = GamesApiService()
    private val database = GameUploadDao()
    /**
     * Starts at false and changes only in emitGame. isActiveGameAvailable reads its current value
     * and observeActiveGameAvailability exposes it as a stream.
     */
    private val hasActiveGame = SubjectFactory.create(false)
    private val uploadService = UploadGameFilesService(apiService)
    val overrides = VisibilityOverrides(database)

    /**
     * Set by markStartTime and read by elapsedSeconds. Until markStartTime is called it stays 0,
     * so elapsedSeconds returns Clock.now() / 1000.
     */
    private var startTime = 0L

    init {
        // Every user info emission, including a switch of user, reloads the active game so the
        // availability flag follows the current user.
        SharedUserManager.observeUserInfo().subscribe(onNext = ::onUserChanged)
    }

    fun reset() {
    }

    /**
     * The two flags only work together: when both are true, isActiveGameVisible skips the time
     * bounds and window checks, and setting just one changes nothing there.
     */
    class VisibilityOverrides(private val db: GameUploadDao) {
        var forceVisible: Boolean = false
        var ignoreTimeWindow: Boolean = false
    }

    fun markStartTime() {
        startTime = Clock.now()
    }

    /**
     * Both passes are subscribed in turn without waiting for each other.
     */
    fun refresh() {
        subscribeActiveGame()
        uploadFilesIfNeeded()
    }

    fun markGameCompleted(gameAssignedId: String): SingleWrapper<Boolean> {
        return singleFromCoroutine {
            // NEEDS_UPLOAD is one of the two states that make isActiveGameVisible return false.
            // The completion time and seconds stored next are what createUploadSingle sends.
            database.setUploadState(gameAssignedId, GameUploadState.NEEDS_UPLOAD)
            database.setCompleted(gameAssignedId, Clock.timestampString())
            database.updateTimeSpent(gameAssignedId, elapsedSeconds)
            // Availability is updated from an empty assignment at once, rather than waiting for
            // the asynchronous reload below.
            emitGame(EmptyGameAssignment())
            subscribeActiveGame()
            // Uploads are started in their own scope so the result does not wait for them
            CoroutineScope(Dispatchers.IO).launch { uploadFilesIfNeeded() }
            // The result only reports that the writes went through; any thrown error becomes false
            // via onGameCompletedError.
            true
        }.subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn(::onGameCompletedError)
            .wrap()
    }

    private fun onGameCompletedError(t: Throwable): Boolean {
        Console.apiError.log("onGameCompleted :: ${t.message}")
        return false
    }

    /**
     * The Single is subscribed here and its result dropped, with errors only logged by
     * onSetFileError.
     */
    fun setGeneratedFile(gameAssignedId: String, filePath: String) {
        singleFromCoroutine {
            val userId = SharedUserManager.getActiveUserId()
            // With no active user nothing is written, but the active game is still reloaded below.
            if (userId.isNotEmpty()) {
                database.setFilePath(gameAssignedId, filePath)
                // If no row is found, the file path is still stored but the tries count stays
                // unchanged.
                database.findGame(gameAssignedId, userId)?.let {
                    // Bumps the stored tries by one, e.g. 3 becomes 4.
                    database.updateTriesCount(gameAssignedId, it.triesCount + 1)
                }
            }
            subscribeActiveGame()
            true
        }.subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn(::onSetFileError)
            .wrap()
            .subscribe()
    }

    private fun onGameLoaded(game: GameAssignment) {
        emitGame(game)
    }

    private fun subscribeActiveGame() {
        getActiveGame()
            .subscribe(onSuccess = ::onGameLoaded)
    }

    private fun onSetFileError(t: Throwable): Boolean {
        Console.apiError.log("setStoredFileForGame :: ${t.message}")
        return false
    }

    /**
     * Any error, including the empty-list error from loadActiveGame, gives callers an
     * EmptyGameAssignment instead of a failure. That error path does not call emitGame itself, so
     * only subscribeActiveGame's onGameLoaded updates the flag then.
     */
    fun getActiveGame(): SingleWrapper<GameAssignment> {
        return SharedUserManager
            .getUserInfoOnce()
            .flatMap { loadActiveGame(it) }
            .onErrorReturn(::onActiveGameError)
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .wrap()
    }


    private fun onActiveGameError(t: Throwable): GameAssignment {
        Console.apiError.log("getActiveGame :: ${t.message}")
        return EmptyGameAssignment()
    }

    private fun emitGame(game: GameAssignment) {
        // Availability is true for every type except NOT_AVAILABLE.
        hasActiveGame.onNext(game.type != GameType.NOT_AVAILABLE)
    }

    /**
     * Whole seconds, truncated by integer division: a difference of 90500 gives 90.
     */
    private val elapsedSeconds: Long
        get() {
            val now = Clock.now()
            val timeSpentInMillis: Long = now - startTime
            return timeSpentInMillis / 1000L
        }

    /**
     * Saves the fetched assignment and deletes files of entries reported as eligible for clean-up.
     * It then re-reads the game from the database, so the visibility check sees the stored row
     * rather than only the API copy.
     */
    private fun processActiveGame(userId: String, activeGame: GameAssignment): Single<GameAssignment> {
        database.saveGame(activeGame, userId)
        // Entries with an empty path have no file to remove, for example after createUploadSingle
        // cleared it on a MissingFileException.
        val uploadedGames = database.getEligibleForCleanUp(activeGame.gameAssignedId, userId).filter {
            it.filePath.isNotEmpty()
        }
        for (game in uploadedGames) {
            // The two messages were the wrong way round: deleteFile returns true once deleted.
            if (deleteFile(game.filePath)) {
                Console.default.log("Deleted file from path ${game.filePath}")
            } else {
                Console.default.log("Failed to delete file from path ${game.filePath}")
            }
        }
        // Clean-up rows are removed whether or not each file deletion succeeded.
        database.deleteCleanUpEntries(activeGame.gameAssignedId, SharedUserManager.getActiveUserId())
        var returnedGame: GameAssignment? = database.findGame(activeGame.gameAssignedId, userId)

        // A stored game that fails isActiveGameVisible and a missing row both end up as an
        // EmptyGameAssignment.
        if (returnedGame != null) {
            if (!isActiveGameVisible(returnedGame)) {
                returnedGame = null
            }
        }
        if (returnedGame == null) {
            returnedGame = EmptyGameAssignment()
        }
        emitGame(returnedGame)
        return singleOf(returnedGame)
    }

    /**
     * Uploads run only for students. Other roles get a Single of false and the database is not
     * touched.
     */
    private fun createUploadSingle(userId: String, userInfo: UserInfo): Single<Any> {
        if (userInfo.activeUser.role == UserRole.STUDENT) {
            return singleFromCoroutine {
                val games = database.getGamesNeedingUpload(userId)
                // Games upload one after another. Any exception other than MissingFileException
                // ends the loop and reaches onUploadError, so the remaining games are not tried in
                // this pass.
                for (game in games) {
                    when (game.type) {
                        GameType.VOICE_RECORD -> {
                            try {
                                // Tries and seconds come from the counters that setGeneratedFile
                                // and markGameCompleted stored. An empty completion timestamp
                                // falls back to the current time.
                                val uploadSuccess = uploadService.uploadAudioFile(
                                    gameId = game.gameAssignedId,
                                    nbrAttempts = game.triesCount,
                                    secondsSpent = game.timeSpentSec,
                                    eventTime = game.timestampCompleted.ifEmpty { Clock.timestampString() },
                                    absoluteFilePath = game.filePath
                                )
                                println("PBL :: upload file success: $uploadSuccess")
                                // A false result leaves the upload state unchanged, so the row is
                                // not marked UPLOADED.
                                if (uploadSuccess) {
                                    database.setUploadState(game.gameAssignedId, GameUploadState.UPLOADED)
                                }
                            } catch (e: MissingFileException) {
                                println("PBL :: upload file failed with: MissingFileException")
                                // Clearing the path and setting NOT_UPLOADED moves the game out of
                                // the states isActiveGameVisible hides, so it can be offered again
                                // to record a new file.
                                database.setFilePath(game.gameAssignedId, "")
                                database.setUploadState(game.gameAssignedId, GameUploadState.NOT_UPLOADED)
                            }
                        }
                        GameType.NOT_AVAILABLE -> {
                        }
                        GameType.DRAG_AND_DROP -> {
                            // unsupported for upload
                        }
                    }
                }
            }
        } else {
            println("PBL :: upload file failed with: user is not a student")
            return singleOf(false)
        }
    }

    /**
     * Skips the pass when the session listener reports a logged-out user or no user id is set. A
     * null listener does not block it, because null == false is false.
     */
    private fun uploadFilesIfNeeded() {
        val userId = SharedUserManager.getActiveUserId()
        if (SessionAuth.listener?.isLoggedIn() == false) return
        if (userId.isEmpty()) return
        SharedUserManager
            .getUserInfoOnce()
            .flatMap { createUploadSingle(userId, it) }
            .onErrorReturn(::onUploadError)
            .wrap()
            .subscribe()
    }

    private fun onUploadError(t: Throwable): Any {
        Console.apiError.log("triggerUploadIfNeeded :: ${t.message}")
        println("PBL :: upload file failed with: some error in the single ${t.message}")
        return false
    }

    private fun onUserChanged(it: UserInfo) {
        subscribeActiveGame()
    }

    /**
     * Non-students and users without an id get an empty assignment, published at once. Only a
     * student with an id triggers the network fetch.
     */
    private fun loadActiveGame(userInfo: UserInfo): Single<GameAssignment> {
        val userId = userInfo.activeUser.id
        if (userInfo.activeUser.role != UserRole.STUDENT) {
            val returnedGame = EmptyGameAssignment()
            emitGame(returnedGame)
            singleOf(Unit)
            return singleOf(returnedGame)
        }
        if (userId.isEmpty()) {
            Console.default.log("Active games disabled :: user Id is not set in KMM")
            val returnedGame = EmptyGameAssignment()
            emitGame(returnedGame)
            return singleOf(returnedGame)
        }
        return singleFromCoroutine {
            // A null from fromFirstAssignment becomes an error, which getActiveGame's
            // onErrorReturn turns into an EmptyGameAssignment.
            return@singleFromCoroutine apiService.getGameForUser().fromFirstAssignment(userId)
                ?: error("Active games list was empty")
        }.flatMap { activeGame -> processActiveGame(userId, activeGame) }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
    }

    /**
     * Checks run in a fixed order and the first match decides: wrong type, then pending or
     * finished upload, then missing time bounds, then the time window.
     */
    private fun isActiveGameVisible(game: GameAssignment): Boolean {
        val hasVisibleTimes = (overrides.forceVisible && overrides.ignoreTimeWindow)
            || (game.visibleFromTime.isNotEmpty() && game.visibleToTime.isNotEmpty())
        val isInTimeWindow = (overrides.forceVisible && overrides.ignoreTimeWindow)
            || game.isCurrentlyVisible()
        Console.default.log("Active game info :: $game")
        if (game.type != GameType.VOICE_RECORD) {
            Console.default.log("Active game exists but :: game type is : ${game.type}")
            return false
        }
        if (game.type.requiresFile) {
            // NEEDS_UPLOAD or UPLOADED means markGameCompleted or an upload already ran for this
            // game, so it is hidden. Any other state goes on to the time checks.
            val requireUpload = game.uploadState in listOf(GameUploadState.NEEDS_UPLOAD, GameUploadState.UPLOADED)
            if (requireUpload) {
                Console.default.log("Active game exists but :: upload state is: ${game.uploadState}")
                return false
            }
        }
        if (!hasVisibleTimes) {
            Console.default.log("Active game exists because :: visible times don't exist")
            return true
        }
        if (!isInTimeWindow) {
            Console.default.log("Active game exists but :: is not within time interval")
            return false
        }
        Console.default.log("Active game exists ${game.gameAssignedId}")
        return true
    }

    val isActiveGameAvailable: Boolean
        get() = hasActiveGame.value

    fun observeActiveGameAvailability(): ObservableWrapper<Boolean> {
        return hasActiveGame.wrap()
    }
}
