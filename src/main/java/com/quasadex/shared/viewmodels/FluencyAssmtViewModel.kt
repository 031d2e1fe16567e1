/*
 * Runs a timed reading-aloud assessment screen with a warm-up passage followed by the scored
 * passage. UI changes go out through mutableUiState and navigation through redirectSubject, both
 * inherited from BaseViewModel. setAssessmentData shows the warm-up text. Starting a recording
 * arms a timer of totalCount seconds, and stopping it (by button, timer or confirmation) either
 * shows the warm-up-complete panel or clears the recording flag. uploadAssessment switches to the
 * main passage, and uploadFile sends the recording. The outcome then comes from a failed upload or
 * from the completed uploads stream, with the paused flag gating most entry points.
 */
package com.quasadex.shared.viewmodels

import app.assessment.ContentAssessment
import app.book.SpanParagraph
import com.badoo.reaktive.disposable.CompositeDisposable
import com.badoo.reaktive.disposable.Disposable
import com.badoo.reaktive.disposable.scope.disposableScope
import com.badoo.reaktive.observable.ObservableWrapper
import com.badoo.reaktive.observable.observeOn
import com.badoo.reaktive.observable.subscribe
import com.badoo.reaktive.observable.subscribeOn
import com.badoo.reaktive.observable.wrap
import com.badoo.reaktive.scheduler.computationScheduler
import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.badoo.reaktive.single.doOnAfterError
import com.badoo.reaktive.single.doOnAfterTerminate
import com.badoo.reaktive.single.doOnBeforeSubscribe
import com.badoo.reaktive.single.observeOn
import com.badoo.reaktive.single.singleTimer
import com.badoo.reaktive.single.subscribe
import com.badoo.reaktive.single.subscribeOn
import com.quasadex.shared.FluencyAssmtStrings
import com.quasadex.shared.assessments.AssmtService
import com.quasadex.shared.assessments.AssmtType
import com.quasadex.shared.services.AuthEventBus
import com.quasadex.shared.viewmodels.RedirectEvent
import com.badoo.reaktive.subject.behavior.BehaviorSubject

/**
 * Starts from a default UiState and RedirectType.NONE handed to the base class.
 */
open class FluencyAssmtViewModel : BaseViewModel<FluencyAssmtViewModel.UiState, FluencyAssmtViewModel.RedirectType>(FluencyAssmtViewModel.UiState(), FluencyAssmtViewModel.RedirectType.NONE) {

    /**
     * Immutable snapshot; every change in this class replaces it through copy, so fields not named
     * in a copy keep their previous values.
     */
    data class UiState(
        val isWarmup: Boolean = true,
        val text: List<SpanParagraph> = listOf(),
        val countdownVisible: Boolean = false,
        val footer: Footer? = null,
        val warmupCompleteVisible: Boolean = false,
        val confirmationPopupType: ConfirmationPopupType = ConfirmationPopupType.NONE,
        val disableTextAndScrolling: Boolean = false,
        val amplitudeValue: Float = 0f,
        val maxRecordingDurationSec: Int = 0,
        val maxRecordingDurationBannerVisible: Boolean = false,
        val textIsScrollable: Boolean = true
    )

    /**
     * buttonClickable is false while an upload is loading, or while the passage text is still
     * scrollable.
     */
    data class Footer(
        val type: FooterType,
        val buttonType: FooterBtnType,
        val buttonClickable: Boolean
    )

    enum class FooterType {
        UNKNOWN,
        RECORDING,
        LOADING
    }

    enum class FooterBtnType {
        UNKNOWN,
        RECORDING,
        STOP_RECORDING,
        LOADING
    }

    enum class RedirectType {
        NONE,
        GO_BACK,
        ASSMT_DONE,
        CLOSE_ENTIRE_ASSESSMENT_FLOW
    }

    enum class ConfirmationPopupType {
        NONE,
        STOP_RECORDING,
        STOP_FILE_UPLOAD
    }

    /**
     * Payload sent with every ASSMT_DONE redirect; reward is the assessment score, or 0 when the
     * score is null.
     */
    data class AssessmentFinishedRedirect(val type: AssmtDoneViewModel.Type, val assmtType: AssmtType, val reward: Int)

    private var assessment: ContentAssessment? = null
    /**
     * Non-null while a max-duration timer is armed; scheduleTimer refuses to arm a second one
     * until cancelTimer clears it.
     */
    private var timerDisposable: Disposable? = null
    /**
     * Set by pauseRecording and by a confirmed stop outside warm-up; only onRecordingStopped sets
     * it back to false.
     */
    private var paused = false      // pause when user presses confirm stop or navigates away
    /**
     * Once true, onAssessmentsLoaded ignores further results; nothing in this class resets it.
     */
    private var resultHandled = false

    private val initialState by lazy { createInitialState() }
    /**
     * A BehaviorSubject, so each new subscriber to getRecordingState first receives the current
     * flag, which starts as false.
     */
    private val recordingSubject = BehaviorSubject(false)
    private val isRecording: ObservableWrapper<Boolean> = recordingSubject
        .wrap()

    /**
     * Holds the completed-uploads subscription so onCleared can dispose it.
     */
    private val disposables2 = CompositeDisposable()

    init {
        AssmtService.clearUploads()
        // Results are observed on the main scheduler and routed to onAssessmentsLoaded for the
        // whole lifetime of the view model.
        disposables2.add(AssmtService.completedUploadsObservable
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe(onNext = ::onAssessmentsLoaded))
    }

    /**
     * Both this check and the one in startRecording make a paused screen ignore start requests.
     */
    fun startRecordingIfIdle(){
        if (paused) return
        startRecording()
    }

    fun getRecordingState() = isRecording

    /**
     * The strings object is created lazily on first call and the same instance is returned
     * afterwards.
     */
    fun getState(): FluencyAssmtStrings = initialState

    /**
     * Must be called before any recording or upload, because those paths dereference assessment
     * with !! and would throw. For example, totalCount 60 shows a 60-second banner and later arms
     * a 60000 ms timer.
     */
    fun setAssessmentData(data: ContentAssessment) {
        assessment = data
        mutableUiState.value = mutableUiState.value.copy(
            isWarmup = true,
            text = data.warmUpContent,
            countdownVisible = true,
            disableTextAndScrolling = true,
            maxRecordingDurationSec = data.totalCount,
            maxRecordingDurationBannerVisible = true
        )
    }

    /**
     * Amplitude updates are dropped while paused, so the meter freezes.
     */
    fun setAmplitude(amplitude: Float) {
        if (paused) return

        mutableUiState.value = mutableUiState.value.copy(
            amplitudeValue = amplitude
        )
    }

    /**
     * Callback for when the recorder has actually stopped; it only acts if the screen was paused.
     * In that case it cancels the timer and either shows the warm-up-complete panel or redirects
     * with RECORDING_STOPPED. In both cases paused is cleared afterwards so recording can start
     * again.
     */
    fun onRecordingStopped() {
        if (paused) {
            // the recorder stopped while this page was paused
            cancelTimer()
            if (mutableUiState.value.isWarmup) {
                mutableUiState.value = mutableUiState.value.copy(
                    footer = null,
                    warmupCompleteVisible = true
                )
            } else {
                mutableUiState.value = mutableUiState.value.copy(confirmationPopupType = ConfirmationPopupType.NONE)
                redirectSubject.onNext(RedirectEvent(RedirectType.ASSMT_DONE, AssessmentFinishedRedirect(AssmtDoneViewModel.Type.RECORDING_STOPPED, assessment!!.type, assessment?.score ?: 0)))
            }
        }
        paused = false
    }

    /**
     * The timer is not cancelled here; if it fires while paused, the non-forced stopRecording
     * returns early. The recording flag is emitted only when it is currently true, avoiding a
     * duplicate false.
     */
    fun pauseRecording() {
        paused = true
        if (recordingSubject.value) {
            recordingSubject.onNext(false)
        }

        mutableUiState.value = mutableUiState.value.copy(
            countdownVisible = false,
            maxRecordingDurationBannerVisible = false
        )
    }

    /* * * * * ACTIONS * * * * */

    /*
        Called when a user hits the back button.
     */
    fun onBackPressed() {
        // During warm-up, back leaves immediately; otherwise a popup is chosen. A LOADING footer
        // button means an upload is in progress and gives STOP_FILE_UPLOAD; anything else gives
        // STOP_RECORDING.
        if (mutableUiState.value.isWarmup) {
            redirectSubject.onNext(RedirectEvent(RedirectType.GO_BACK))
        } else {
            // show stop recording confirmation popup
            val updatedState = mutableUiState.value.copy(
                confirmationPopupType = if (mutableUiState.value.footer?.buttonType == FooterBtnType.LOADING) ConfirmationPopupType.STOP_FILE_UPLOAD else ConfirmationPopupType.STOP_RECORDING
            )
            mutableUiState.value = updatedState
        }
    }

    fun onConfirmationConfirmed() {
        // The popup type is read before it is cleared, because the branch below depends on it.
        val currConfirmType = mutableUiState.value.confirmationPopupType
        mutableUiState.value = mutableUiState.value.copy(confirmationPopupType = ConfirmationPopupType.NONE)
        when (currConfirmType) {
            ConfirmationPopupType.NONE -> {}
            ConfirmationPopupType.STOP_RECORDING -> {
                // Outside warm-up the screen is paused first, so the stop must be forced past
                // stopRecording's paused guard. Pausing also makes later uploadFile and amplitude
                // calls no-ops. Both branches then redirect at once.
                if (!mutableUiState.value.isWarmup) {
                    paused = true
                    stopRecording(true)
                } else {
                    stopRecording()
                }
                redirectSubject.onNext(RedirectEvent(RedirectType.ASSMT_DONE, AssessmentFinishedRedirect(AssmtDoneViewModel.Type.RECORDING_STOPPED, assessment!!.type, assessment?.score ?: 0)))
            }
            ConfirmationPopupType.STOP_FILE_UPLOAD -> {
                if (!mutableUiState.value.isWarmup) {
                    paused = true
                    stopRecording(true)
                } else {
                    stopRecording()
                }
                redirectSubject.onNext(RedirectEvent(RedirectType.ASSMT_DONE, AssessmentFinishedRedirect(AssmtDoneViewModel.Type.FILE_UPLOAD_STOPPED, assessment!!.type, assessment?.score ?: 0)))
            }
        }
    }

    fun dismissConfirmation() {
        mutableUiState.value = mutableUiState.value.copy(confirmationPopupType = ConfirmationPopupType.NONE)
    }

    /**
     * Emits true on the recording flag unless paused.
     */
    fun setRecordingActive() {
        if (paused) return
        recordingSubject.onNext(true)
    }

    fun onStopClicked() {
        // A RECORDING-type button, shown while the text is still scrollable, does not stop
        // anything.
        if (uiState.value.footer?.buttonType == FooterBtnType.STOP_RECORDING) {
            stopRecording()
        }
    }

    fun onFooterReset() {
        resetRecordingFooter()
    }

    /**
     * Before subscribing it calls dismissAfterRedirect, and after success or failure it calls
     * dismissSelf on the base class. A true result switches to the main passage; a false result or
     * an error emits the auth error event.
     */
    fun uploadAssessment() {
        // set assessment as started on the backend
        AssmtService.markAssmtAsStarted(assessment!!.id)
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .doOnBeforeSubscribe {
                super.dismissAfterRedirect()
            }
            .doOnAfterError {
                AuthEventBus.emitSecondError()
            }
            .doOnAfterTerminate {
                // request has been sent or we've failed to send out the request
                super.dismissSelf()
            }
            .subscribe(
                onSuccess = { isSuccessful ->
                    onAssessmentLoaded(isSuccessful)
                },
                onError = {
                    AuthEventBus.emitSecondError()
                })
    }

    /**
     * textIsScrollable mirrors the argument, and startRecording reads it to choose the footer
     * button. A false value also turns an existing RECORDING button into a clickable stop button.
     */
    fun setWarmupComplete(warmupComplete: Boolean) {
        if (!warmupComplete)
            resetRecordingFooter()
        mutableUiState.value = mutableUiState.value.copy(
            textIsScrollable = warmupComplete
        )
    }

    /* * * * * END ACTIONS * * * * */

    private fun onAssessmentLoaded(isSuccessful: Boolean) {
        // The text falls back to an empty list if no assessment was set, and the countdown
        // reappears for the main passage.
        if (isSuccessful) {
            mutableUiState.value = mutableUiState.value.copy(
                isWarmup = false,
                text = assessment?.content ?: listOf(),
                countdownVisible = true,
                footer = null,
                warmupCompleteVisible = false,
                disableTextAndScrolling = true,
                maxRecordingDurationBannerVisible = true
            )
        } else {
            AuthEventBus.emitSecondError()
        }
    }


    /**
     * Hides the footer, shows the completion panel and marks recording as off.
     */
    private fun startWarmupComplete() {
        mutableUiState.value = mutableUiState.value.copy(
            footer = null,
            warmupCompleteVisible = true
        )
        recordingSubject.onNext(false)
    }

    private fun startRecording() {
        if (paused) return
        // The timer length is totalCount seconds in milliseconds, for example 45 becomes 45000.
        scheduleTimer(assessment!!.totalCount * 1000L)
        // Scrollable text gives a non-clickable RECORDING button; otherwise a clickable
        // STOP_RECORDING button is shown.
        mutableUiState.value = mutableUiState.value.copy(
            countdownVisible = false,
            footer = Footer(FooterType.RECORDING,
                        if (mutableUiState.value.textIsScrollable) FooterBtnType.RECORDING else FooterBtnType.STOP_RECORDING,
                        !mutableUiState.value.textIsScrollable),
            disableTextAndScrolling = false,
            maxRecordingDurationBannerVisible = false
        )
    }

    private fun stopRecording(forceClose: Boolean = false) {
        if (!forceClose && paused) return   // a paused page ignores stop events unless forced
        cancelTimer()

        // Warm-up ends in the completion panel; the main passage only closes any popup and clears
        // the recording flag.
        if (mutableUiState.value.isWarmup) {
             startWarmupComplete()
        } else {
            mutableUiState.value = mutableUiState.value.copy(
                confirmationPopupType = ConfirmationPopupType.NONE
            )
            recordingSubject.onNext(false)
        }
    }

    /**
     * If a timer is already armed, or the delay is zero or negative, nothing happens; for example,
     * totalCount 0 means no automatic stop.
     */
    private fun scheduleTimer(delay: Long) {
        if (timerDisposable != null) return
        if (delay <= 0L) {
            return
        }

        // The timer runs on the computation scheduler and its success is delivered on main. The
        // returned scope is stored, so disposing it cancels the pending stop.
        timerDisposable = disposableScope {
            singleTimer(delay, computationScheduler)
                .observeOn(mainScheduler)
                .subscribeScoped(onSuccess = {
                    // automatically stop recording when maximum recorder duration is reached
                    stopRecording()
                })
        }
    }

    /**
     * Clearing the reference lets a later scheduleTimer arm a new timer.
     */
    private fun cancelTimer() {
        timerDisposable?.dispose()
        timerDisposable = null
    }

    /**
     * Only a RECORDING button is replaced, with a clickable STOP_RECORDING one; any other footer
     * is left as is.
     */
    private fun resetRecordingFooter() {
        if (mutableUiState.value.footer?.buttonType == FooterBtnType.RECORDING) {
            mutableUiState.value = mutableUiState.value.copy(
                footer = Footer(FooterType.RECORDING, FooterBtnType.STOP_RECORDING, true)
            )
        }
    }


    fun uploadFile(filePath: String, isWarmup: Boolean,
                           isLastFile: Boolean, totalTranscriptionScore: Int, totalTimeSeconds: Int,
                           averageAmplitude: Float) {
        // Warm-up recordings and paused screens are never uploaded.
        if (paused || mutableUiState.value.isWarmup) return  // all continuous recording activity should be paused
        // The timer is cancelled and the screen locked behind a loading footer while the upload
        // runs.
        cancelTimer()
        mutableUiState.value = mutableUiState.value.copy(
            footer = Footer(FooterType.LOADING, FooterBtnType.LOADING, false),
            disableTextAndScrolling = true
        )

        AssmtService.markAssmtAsCompleted(
            assessment!!.id,
            filePath,
            isWarmup,
            isLastFile,
            totalTranscriptionScore,
            totalTimeSeconds,
            averageAmplitude
        )
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe(
                onSuccess = ::handleUploadResult,
                onError = { handleUploadResult(false) }
            )
    }

    private fun handleUploadResult(success: Boolean) {
        // show the error page right away on a failed upload
        if (!success) {
            // Setting resultHandled here makes a later result from the completed uploads stream
            // for this assessment be ignored.
            AssmtService.clearUploads()
            resultHandled = true
            showUploadError()
        }
        // otherwise the outcome arrives through the completed uploads stream
    }

    private fun showUploadError() {
        redirectSubject.onNext(RedirectEvent(RedirectType.ASSMT_DONE, AssessmentFinishedRedirect(AssmtDoneViewModel.Type.ERROR_FILE_UPLOAD, assessment!!.type, assessment?.score ?: 0)))
    }

    private fun showUploadSuccess() {
        redirectSubject.onNext(RedirectEvent(RedirectType.ASSMT_DONE, AssessmentFinishedRedirect(AssmtDoneViewModel.Type.SUCCESS, assessment!!.type, assessment?.score ?: 0)))
    }

    private fun onAssessmentsLoaded(result: List<Pair<String, Boolean>>) {
        // The first pair whose key equals the assessment id decides the outcome. For example,
        // given [("a", true), ("b", false)] and id "b", the error page is shown; with no match
        // nothing happens.
        if (resultHandled || assessment == null) return
        val matchingResult = result.firstOrNull { it.first == assessment!!.id }
        if (matchingResult != null) {
            AssmtService.clearUploads()
            resultHandled = true
            if (matchingResult.second) {
                showUploadSuccess()
            } else {
                showUploadError()
            }
        }
    }

    private fun createInitialState(): FluencyAssmtStrings {
        return FluencyAssmtStrings()
    }

    /**
     * The non-forced stopRecording returns early when paused, so the following cancelTimer still
     * disposes any armed timer. The uploads subscription is disposed only if it is not already.
     */
    override fun onCleared() {
        super.onCleared()
        stopRecording()
        cancelTimer()
        if (!disposables2.isDisposed) {
            disposables2.clear()
            disposables2.dispose()
        }
    }
}
