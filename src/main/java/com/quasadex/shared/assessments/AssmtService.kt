/*
 * Keeps a student's active assessment and its pending audio uploads in step between the server
 * API, a local repository and two observable subjects. Completing an assessment writes a local row
 * awaiting confirmation, then reloads the active assessment and starts an upload pass. The upload
 * pass confirms completion with the server to obtain a pre-signed URL, stores it, uploads the
 * file, and deletes the local file and row on success. Fetching also prunes rows that belong to
 * another user, are already uploaded, or hold an expired URL. Work runs on ioScheduler with
 * results observed on mainScheduler, and any change in user info triggers a reload.
 */
package com.quasadex.shared.assessments

import com.badoo.reaktive.observable.ObservableWrapper
import com.badoo.reaktive.observable.subscribe
import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.badoo.reaktive.single.SingleWrapper
import com.badoo.reaktive.single.singleOf
import app.assessment.AssessmentUpload
import app.assessment.CompletedAssessment
import app.assessment.isUploadUrlExpired
import com.quasadex.shared.assessments.models.EmptyAssessment
import app.common.Clock
import app.common.SessionAuth
import com.badoo.reaktive.coroutinesinterop.singleFromCoroutine
import com.badoo.reaktive.single.doOnAfterFinally
import com.badoo.reaktive.single.wrap
import com.badoo.reaktive.observable.wrap
import com.badoo.reaktive.single.flatMap
import com.badoo.reaktive.single.observeOn
import com.badoo.reaktive.single.onErrorReturn
import com.badoo.reaktive.single.subscribe
import com.badoo.reaktive.single.subscribeOn
import com.quasadex.shared.Platform
import com.quasadex.shared.deleteFile
import com.quasadex.shared.assessments.upload.AssmtUploadState
import com.quasadex.shared.assessments.upload.UploadAssmtFilesService
import com.quasadex.shared.db.AssmtInfoRepository
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.UserRole
import com.quasadex.shared.utils.Console
import com.quasadex.shared.utils.MissingFileException

import subject.ListSubject
import subject.SubjectFactory

import kotlin.Pair

object AssmtService{
    val instance get() = this

    /**
     * Set at the start of an upload pass and cleared at its end; a trigger arriving while it is
     * true returns at once instead of queuing, so pending rows wait for the next trigger.
     */
    private var uploadInProgress = false

    private val apiService = AssmtApiService()

    private val db = AssmtInfoRepository()

    /**
     * Starts with EmptyAssessment, so subscribers get a placeholder until the first fetch emits.
     */
    private val activeAssmtSubject: ListSubject<AssessmentUpload> =
        SubjectFactory.create(EmptyAssessment())

    /**
     * A var because it is replaced with a fresh instance after every upload attempt.
     */
    private var uploadService: UploadAssmtFilesService = UploadAssmtFilesService(apiService)

    /**
     * Holds (assessment id, upload succeeded) pairs; replaceUploadStatus keeps at most one pair
     * per id.
     */
    private val completedUploadsSubject = SubjectFactory.create(emptyList<Pair<String, Boolean>>())

    /**
     * Returns true once the row is written and the reload and upload are started, not when the
     * upload succeeds. Returns false when there is no active user id, or on any error, which is
     * logged. Platform example: iOS with isTablet true gives "ipad"; any other OS with isTablet
     * false gives "android-phone".
     */
    fun markAssmtAsCompleted(
        assmtId: String,
        filePath: String,
        isTablet: Boolean,
        isLightTheme: Boolean,
        screenWidthPx: Int,
        screenHeightPx: Int,
        fontSizeInCm: Float,
    ): SingleWrapper<Boolean> =
        singleFromCoroutine {
            val userId = SharedUserManager.getActiveUserId()
            if (userId.isNotEmpty()) {
                // The NEEDS_COMPLETED_CONFIRMATION state makes the upload pass call completeAssmt
                // for this row before trying any upload.
                db.replaceAssmt(
                    assmtId = assmtId,
                    userId = userId,
                    uploadState = AssmtUploadState.NEEDS_COMPLETED_CONFIRMATION,
                    filePath = filePath,
                    completedTimestamp = Clock.timestampString(),
                    screenWidth = screenWidthPx,
                    screenHeight = screenHeightPx,
                    fontSizeCm = fontSizeInCm.toDouble(),
                    theme = if (isLightTheme) "light" else "dark",
                    platform = when {
                        Platform.osName() == "iOS" -> if (isTablet) "ipad" else "iphone"
                        else -> if (isTablet) "android-tablet" else "android-phone"
                    }
                )
                // Clears the completed assessment from observers right away, before the reload
                // below finishes.
                emitAssmt(EmptyAssessment())

                //after replacing we load assmt again
                loadActiveAssmt()

                triggerUploadFilesIfNeeded()
                true
            } else {
                false
            }
        }.onErrorReturn { t ->
            Console.apiError.log("markAssmtAsCompleted :: ${t.message}")
            t.printStackTrace()
            false
        }.subscribeOn(ioScheduler).observeOn(mainScheduler).wrap()

    /**
     * Returns a cold Single with no scheduler or error handling; the API call runs only when a
     * caller subscribes.
     */
    fun markAssmtAsStarted(assmtId: String) =
        singleFromCoroutine {
            apiService.startAssmt(assmtId, Clock.timestampString())
        }

    /**
     * Non-students and users with an empty id get EmptyAssessment without a network call. For
     * students the first assessment from the server is stored, stale rows are pruned, and the
     * result is emitted. Errors become EmptyAssessment, which is returned but not emitted here.
     */
    fun fetchActiveAssmt(): SingleWrapper<AssessmentUpload>  {
        val observable = SharedUserManager.getUserInfoOnce()
        return observable.flatMap { userInfo ->
            val userId = userInfo.activeUser.id
            if (userInfo.activeUser.role != UserRole.STUDENT) {
                val notAvailable = EmptyAssessment()
                emitAssmt(notAvailable)
                singleOf(notAvailable)
            } else if (userId.isEmpty()) {
                Console.default.log("Active assmt disabled :: user Id is not set in KMM")
                val notAvailable = EmptyAssessment()
                emitAssmt(notAvailable)
                singleOf(notAvailable)
            } else {
                singleFromCoroutine {
                    val response = apiService.getAssmtsForUser()
                    // A null result from toFirstAssessment falls back to EmptyAssessment.
                    val assmt = response.let { toFirstAssessment(it) } ?: EmptyAssessment()

                    // Rows of type NOT_AVAILABLE are never inserted, so only real server
                    // assessments reach the repository.
                    if (assmt.type != AssmtType.NOT_AVAILABLE) {
                        // Only update the assmt info from server
                        db.insertAssmt(assmt, userId)
                    }

                    // Check the db and if the url is expired, remove local files to clean up as the files will not be uploaded for completed audio files
                    val assmts = db.getAllAssmts()
                    assmts
                        .forEach {
                            // Rows of any other user, and rows already marked UPLOADED, are
                            // treated as leftovers and removed.
                            val noStudentMappingToParent = it.userId != userId || it.uploadState == AssmtUploadState.UPLOADED
                            // Only NEEDS_UPLOAD rows are checked for expiry; rows still awaiting
                            // confirmation are kept, because a new URL is requested for them.
                            val uploadUrlExpired = it.uploadState == AssmtUploadState.NEEDS_UPLOAD && it.isUploadUrlExpired()
                            if (uploadUrlExpired || noStudentMappingToParent){
                                // Remove the file
                                deleteLocalFile(it, it.userId)
                            }
                        }
                    // Emitted only after pruning, so observers see the assessment once the
                    // repository has been cleaned.
                    emitAssmt(assmt)
                    assmt
                }
                    .subscribeOn(ioScheduler)
                    .observeOn(mainScheduler)
            }
        }
            .onErrorReturn { t ->
                Console.apiError.log("getActiveAssmt :: ${t.message}")
                EmptyAssessment()
            }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .wrap()
    }

    /**
     * Runs at most one pass at a time. Only logged-in students with a non-empty id get a pass;
     * other users leave the flag cleared and upload nothing.
     */
    private fun triggerUploadFilesIfNeeded() {
        if (uploadInProgress) {
            return
        }
        uploadInProgress = true

        val userId = SharedUserManager.getActiveUserId()

        // not logged in or no valid user id yet
        if (SessionAuth.listener?.isLoggedIn() == false || userId.isEmpty()) {
            uploadInProgress = false
            return
        }

        SharedUserManager.getUserInfoOnce()
            .flatMap { userInfo ->
                if (userInfo.activeUser.role == UserRole.STUDENT) {
                    singleFromCoroutine {
                        val assmtsToUpload = db.getPendingUploads()
                        // Rows are handled one after another; each row's failure is caught inside
                        // the loop, so later rows are still tried.
                        for (assmt in assmtsToUpload) {
                            when (assmt.type) {
                                AssmtType.NOT_AVAILABLE -> {
                                    // do nothing
                                }
                                AssmtType.FLUENCY -> {
                                    try {
                                        var uploadUrl = assmt.uploadUrl
                                        // Rows already in NEEDS_UPLOAD skip the confirmation and
                                        // reuse their stored uploadUrl.
                                        if (assmt.uploadState == AssmtUploadState.NEEDS_COMPLETED_CONFIRMATION) {
                                            val response = apiService.completeAssmt(
                                                assessmentId = assmt.id,
                                                completedTimestamp = assmt.completedTimestamp,
                                                screenWidth = assmt.screenWidth,
                                                screenHeight = assmt.screenHeight,
                                                fontSizeCm = assmt.fontSizeCm,
                                                theme = assmt.theme,
                                                platform = assmt.platform
                                            )
                                            uploadUrl = response.first
                                            val uploadUrlExpireAfter = response.second
                                            // An empty URL or an expiry of -1 clears uploadUrl, so
                                            // the row is reported as failed below and its state is
                                            // left unchanged.
                                            if (uploadUrl.isEmpty() || uploadUrlExpireAfter == -1) {
                                                val error = "PBL :: triggerUploadFilesIfNeeded failed with: uploadUrl empty | $uploadUrl | $uploadUrlExpireAfter"
                                                println(error)
                                                uploadUrl = ""
                                            } else {
                                                // The URL and its expiry are saved before uploading,
                                                // so a failed upload can be retried without
                                                // confirming again, until fetchActiveAssmt prunes
                                                // the row once the URL has expired.
                                                db.updateUploadStateAndUrl(
                                                    assmtId = assmt.id,
                                                    uploadState = AssmtUploadState.NEEDS_UPLOAD,
                                                    userId = userId,
                                                    uploadUrl = uploadUrl,
                                                    uploadUrlExpireSeconds = uploadUrlExpireAfter
                                                )
                                            }
                                        }
                                        if (uploadUrl.isNotEmpty()) {
                                            val success = uploadService.uploadAudioFile(
                                                assmtId = assmt.id,
                                                filePath = assmt.filePath,
                                                preSignedUrl = uploadUrl
                                            )
                                            println("PBL :: triggerUploadFilesIfNeeded uploadSucceeded : $success ")

                                            // A new service instance is used for every upload
                                            // attempt, whatever the outcome.
                                            uploadService = UploadAssmtFilesService(apiService)
                                            // Only a successful upload removes the file and row;
                                            // after a failure the row stays for a later pass.
                                            if (success) {
                                                deleteLocalFile(assmt, userId)
                                            }
                                            replaceUploadStatus(assmt.id, success)
                                        } else {
                                            println("PBL :: triggerUploadFilesIfNeeded failed with: optionalUploadUrl was empty")
                                            replaceUploadStatus(assmt.id, false)
                                        }
                                    } catch (e: MissingFileException) {
                                        deleteLocalFile(assmt, userId)
                                        println("PBL :: triggerUploadFilesIfNeeded failed with: MissingFileException")
                                        replaceUploadStatus(assmt.id, false)
                                    } catch (e: Exception) {
                                        println("PBL :: triggerUploadFilesIfNeeded failed with: some generic error ${e.message}")
                                        e.printStackTrace()
                                        replaceUploadStatus(assmt.id, false)
                                    }
                                }
                            }
                        }
                    }
                        .subscribeOn(ioScheduler)
                        .observeOn(mainScheduler)
                } else {
                    // Non-students finish with false and upload nothing.
                    singleOf(false)
                }
            }
            .onErrorReturn { t ->
                Console.apiError.log("triggerUploadIfNeeded :: ${t.message}")
                false
            }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .doOnAfterFinally {
                // Runs after success, error or disposal alike, so the flag is always cleared for
                // the next trigger.
                uploadInProgress = false
            }.subscribe()
    }

    /**
     * Only resets the reported statuses; it does not touch the repository.
     */
    fun clearUploads() {
        completedUploadsSubject.onNext(emptyList())
    }

    fun refreshAssmt(skipUpload: Boolean) {
        loadActiveAssmt()
        if (!skipUpload) {
            // Start the uploads if needed
            triggerUploadFilesIfNeeded()
        }
    }

    /**
     * Does the same as refreshAssmt(false).
     */
    fun refreshAllAssmts() {
        loadActiveAssmt()
        triggerUploadFilesIfNeeded()
    }

    fun observeAssmt(): ObservableWrapper<AssessmentUpload> = activeAssmtSubject.wrap()

    /**
     * Each read wraps the subject again; all wrappers share the same subject.
     */
    val completedUploadsObservable: ObservableWrapper<List<Pair<String, Boolean>>> get() = completedUploadsSubject.wrap()

    private fun loadActiveAssmt() {
        // The subscription is not kept, so every call starts a separate fetch. On success the
        // result is emitted twice, once inside fetchActiveAssmt and again here; the error fallback
        // is emitted only here.
        fetchActiveAssmt().subscribe(isThreadLocal = false) { assmt -> emitAssmt(assmt) }
    }

    /**
     * The repository row is deleted even when the file could not be deleted; that outcome is only
     * logged.
     */
    private fun deleteLocalFile(assmt: CompletedAssessment, userId: String) {
        val deleted = deleteFile(assmt.filePath)
        if (deleted) {
            Console.default.log("Deleted file from path ${assmt.filePath} | $assmt")
        } else {
            Console.default.log("Failed to delete file from path ${assmt.filePath} | $assmt")
        }
        db.deleteAssmt(
            assmtId = assmt.id,
            userId = userId
        )
    }

    private fun replaceUploadStatus(id: String, status: Boolean) {
        val currentValues = completedUploadsSubject.value
        // Example: [("a",false),("b",true)] updated with ("a",true) becomes
        // [("b",true),("a",true)], so the updated id moves to the end.
        val newList = currentValues.filter {id != it.first} + (id to status)
        completedUploadsSubject.onNext(newList)
    }

    private fun emitAssmt(assmt: AssessmentUpload) {
        activeAssmtSubject.onNext(assmt)
    }

    /**
     * Each user-info emission reloads the active assessment, so a change of user or role replaces
     * what observers see.
     */
    init {
        SharedUserManager.observeUserInfo().subscribe(isThreadLocal = false) {
            loadActiveAssmt()
        }
    }
}
