/*
 * Drives one voice-recording game attempt. The view calls startRecording, and the AudioRecorder
 * callback reports start, amplitude and finish, which become LiveData values and one-shot events.
 * A started recording arms the base class timeout when the app config enables it. A timeout stops
 * the recorder with permissionGranted set, which skips storing and playback. A finished attempt
 * sets hasFinishedRecording, so the next startRecording marks the game completed through
 * GamesService instead of recording, until reset clears the flag.
 */
package com.quasadex.bookshelf.games

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.WisdomEdition.Quasadex.Bookshelf.R
import com.badoo.reaktive.single.subscribe
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quasadex.bookshelf.App
import com.quasadex.bookshelf.games.recorder.AudioRecorder
import com.quasadex.bookshelf.playback.MediaPlayerController
import com.quasadex.bookshelf.utils.CrashReporter
import com.quasadex.bookshelf.viewmodels.MutableLiveValue
import com.quasadex.bookshelf.viewmodels.ObservableValue
import com.quasadex.shared.games.GamesService
import com.quasadex.shared.user.SharedUserManager
import io.reactivex.disposables.CompositeDisposable
import com.quasadex.shared.games.model.ReaderPublicationResponse
import games.ActiveGame
import java.io.File

class VoiceRecorderGameViewModel(application: Application, private val game: ReaderPublicationResponse) :
    GameBaseViewModel(application) {

    companion object {
        private val RECORDING_FORMAT = AudioRecorder.Format.WAV
    }

    private lateinit var mAudioRecorder: AudioRecorder
    private var permissionGranted: Boolean = false
    /**
     * Chooses what startRecording does: false starts the recorder, true completes the game. It is
     * set in onRecordingFinished and cleared in resetRecording.
     */
    private var hasFinishedRecording: Boolean = false
    private val disposables = CompositeDisposable()

    // Observables

    private val gameTitle = MutableLiveData<String>()
    private val amplitude = MutableLiveData<Float>()

    // Observer events

    private val recordingActive = ObservableValue<Boolean>()

    private val readyEvent = MutableLiveValue<Void>()
    private val stoppedEvent = MutableLiveValue<Void>()
    private val timeoutEvent = MutableLiveValue<Void>()
    private val completedEvent = MutableLiveValue<Void>()

    // Playback

    private val playerController = MediaPlayerController(
        application,
        object : MediaPlayerController.PlaybackListener {})

    init {
        gameTitle.postValue(game.sentence)
        // On a timeout, permissionGranted is set before the reset. If the stopped recorder then
        // reports a finish, that finish skips storing and playback.
        disposables.add(
            getTimeoutSubject().subscribe({
                if (it) {
                    permissionGranted = true
                    resetRecording()
                }
            })
        )

        initRecorder()
    }

    private fun initRecorder() {
        // Built once per view model with a file name fixed by game and user, so every attempt here
        // uses the same path.
        mAudioRecorder = AudioRecorder(getApplication<Application>(), createOutputFile(game), RECORDING_FORMAT).apply {
            callback = object : AudioRecorder.RecordingCallback {
                override fun onError(error: AudioRecorder.Error?, msg: String?) {
                    Toast.makeText(getApplication<Application>(), R.string.audio_recording_error, Toast.LENGTH_SHORT).show()
                    resetRecording()
                    CrashReporter.logNonFatal("Audio recorder error :: $error with msg $msg")
                }

                override fun onAmplitude(level: Int) {
                    amplitude.postValue(level.toFloat())
                }

                override fun onStarted() {
                    onRecordingStarted()
                }

                // The path passed in is not used; onRecordingFinished reads
                // mAudioRecorder.outputFile instead.
                override fun onFinished(audioFilePath: File) {
                    onRecordingFinished()
                }
            }
        }
    }

    // Private API

    private fun onRecordingFinished() {
        cancelTimer()

        // Captured before clearing, so the check below and the delayed playback still know whether
        // a timeout caused this finish.
        val hadPrivilege = permissionGranted
        // Privilege granted is no longer allowed when the recording has finished
        permissionGranted = false
        // Allow retry
        hasFinishedRecording = true

        val output = mAudioRecorder.outputFile
        // Only a recording that ended without a timeout and left a file on disk is handed to the
        // service.
        if (output.exists() && !hadPrivilege) {
            // Was submitRecording: the service stores the recording with setGeneratedFile.
            GamesService.setGeneratedFile(game.gameAssignedId, output.absolutePath)
        }

        completedEvent.call()

        // Play back recording - this is not triggered if permission was granted
        Handler(Looper.getMainLooper()).postDelayed({
            playRecording(hadPrivilege)
        }, 100)
    }

    private fun playRecording(hadPrivilege: Boolean) {
        // Play back recording - this is not triggered if permission was granted
        if (!hadPrivilege) {
            try {
                playerController.prepareUrl(mAudioRecorder.outputFile.absolutePath)
                playerController.play()
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
            }
        }
    }

    private fun onRecordingStarted() {
        timeoutEvent.call()

        // No timer is armed when the config disables it. startTimer also ignores a zero timeout or
        // a timer already held.
        App.getInstance().getConfig().getRecordingTimeout().let { result ->
            if (result.enabled) {
                startTimer(result.timeoutMs.toLong())
            }
        }
    }

    // Recording API

    private fun resetRecording() {
        // Only an active recorder is stopped. Player stop errors are swallowed, so the flag and
        // stoppedEvent below are still updated.
        if (mAudioRecorder.isRecording) {
            mAudioRecorder.stop()
        }
        try {
            playerController.stop()
        } catch (e: Exception) {
        }

        hasFinishedRecording = false
        stoppedEvent.call()
    }

    /**
     * For a game id 7 and user 42 the name is recording-7-42 plus the format's extension, the same
     * for every attempt.
     */
    private fun createOutputFile(game: ActiveGame): File = GameFiles.createFile(
        getApplication<Application>(),
        "recording-${game.gameAssignedId}-${SharedUserManager.getActiveUserId()}",
        RECORDING_FORMAT.extension
    )

    // API

    fun startRecording() {
        // After a finished attempt this call does not record. It marks the game completed
        // through GamesService and emits readyEvent. hasFinishedRecording stays true until
        // resetRecording runs.
        if (hasFinishedRecording) {
            // Stays true only while markGameCompleted is pending; readyEvent follows once it
            // emits.
            recordingActive.postValue(true)
            // Was clearRecording, which the service doesn't have: completing the game queues the
            // stored recording for upload.
            GamesService.markGameCompleted(game.gameAssignedId).subscribe {
                recordingActive.postValue(false)
                readyEvent.call()
            }
        } else {
            mAudioRecorder.start()
        }
    }

    /**
     * Stops recorder and player but keeps both; onCleared is where the player is released.
     */
    fun release() {
        if (mAudioRecorder.isRecording) {
            mAudioRecorder.stop()
        }
        try {
            playerController.stop()
        } catch (e: Exception) {}
    }

    override fun onCleared() {
        super.onCleared()
        try {
            playerController.release()
        } catch (e: Exception) {}
        // This drops the timeout subscription; the timer itself is cancelled in the base onCleared.
        disposables.dispose()
    }

    fun reset() {
        resetRecording()
    }

    fun pauseRecording() {
        mAudioRecorder.stop()
    }

    // Observables

    fun getAmplitude(): LiveData<Float> = amplitude
    fun getGameTitle(): LiveData<String> = gameTitle

    // Observer events

    fun getReadyEvent() = readyEvent
    fun getStoppedEvent() = stoppedEvent

    fun getRecordingActive(): LiveData<Boolean> = recordingActive

    fun getCompletedEvent() = completedEvent
    fun getTimeoutEvent() = timeoutEvent
}
