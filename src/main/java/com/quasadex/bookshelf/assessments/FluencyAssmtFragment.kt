/*
 * Runs a fluency assessment screen whose Compose content is driven by the view model's UI state,
 * with button and mic callbacks forwarded to that view model. A recording-state stream from the
 * view model starts and stops an AudioRecorder. When the recorder finishes, its file path goes
 * into Compose state, which briefly composes a helper that reads screen and font metrics and
 * uploads the file once. Redirect events from the view model set a navigating flag and then go
 * back, push the results fragment or pop the flow.
 */
package com.quasadex.bookshelf.assessments

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import com.badoo.reaktive.disposable.addTo
import com.badoo.reaktive.observable.observeOn
import com.badoo.reaktive.observable.subscribe
import com.badoo.reaktive.observable.subscribeOn
import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.games.recorder.AudioRecorder
import com.quasadex.bookshelf.ui.screens.FluencyAssmtScreenDefaults
import com.quasadex.bookshelf.ui.screens.fluencyAssmtScreen
import com.quasadex.bookshelf.utils.CrashReporter
import com.quasadex.bookshelf.utils.RecordingFiles
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.viewmodels.FluencyAssmtViewModel
import com.quasadex.shared.viewmodels.FluencyAssmtViewModel.AssessmentFinishedRedirect
import com.quasadex.shared.viewmodels.FluencyAssmtViewModel.RedirectType
import com.quasadex.shared.viewmodels.RedirectEvent
import app.assessment.ContentAssessment
import java.io.File

class FluencyAssmtFragment(private val data: ContentAssessment) : AssmtBaseFragment() {

    companion object {
        /**
         * One format is used both to build the recorder and to pick the file extension, so the
         * file name always matches the audio the recorder writes.
         */
        private val recordingFormat = AudioRecorder.Format.WAV
    }

    private lateinit var audioRecorder: AudioRecorder
    /**
     * Holds the last state applied to the recorder, so repeated emissions of the same value
     * neither restart nor re-stop it.
     */
    private var isRecording = false

    /**
     * Set by every handled redirect; onBackPressed returns its negation.
     */
    private var navigatingAway = false

    private val viewModel by viewModels<FluencyAssmtViewModel>()

    /**
     * Non-null only between the recorder's onFinished and the upload callback, which resets it to
     * null so each finished file is uploaded once.
     */
    private val recordingPath = mutableStateOf<String?>(null)

    @Composable
    override fun getScreenContent() {
        val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
        val uiState = viewModel.uiState.collectAsState()
        val isTablet = resources.getBoolean(R.bool.is_tablet)
        fluencyAssmtScreen(isLandscape,
                        isTablet,
                        uiState.value,
                        viewModel.getState(),
                        this::onRecordPressed,
                        this::onRetryPressed,
                        this::onSubmitPressed,
                        this::onNextPressed,
                        this::onUploadPressed,
                        this::onPlayPressed,
                        this::onDeletePressed,
                        this::onMicToggled)

        // A finished recording recomposes this screen and adds the metric gatherer; clearing the
        // path in onConfirm removes it from composition again.
        if (recordingPath.value != null) {
            gatherAndConfirmRecordingFinished(
                filePath = recordingPath.value!!,
                onConfirm = { path, isTablet, isLight, width, height, fontSize ->
                    viewModel.uploadFile(path, isTablet, isLight, width, height, fontSize)
                    recordingPath.value = null
                })
        }
    }

    /**
     * LaunchedEffect is keyed on Unit, so onConfirm fires once each time this enters composition,
     * not on every recomposition.
     */
    @Composable
    fun gatherAndConfirmRecordingFinished(filePath: String,
        onConfirm: (filePath: String,
        isTablet: Boolean,
        isLight: Boolean,
        renderedWidth: Int,
        renderedHeight: Int,
        fontSize: Float) -> Unit
    ) {
        val context = LocalContext.current
        val configuration = LocalConfiguration.current

        val isTablet = resources.getBoolean(R.bool.is_tablet)
        val isLight = !isSystemInDarkTheme()
        val textSize = FluencyAssmtScreenDefaults.textFontSize

        // Keyed on textSize, so the centimetre conversion is redone only when the font size
        // changes.
        val fontSizeInCm = remember(key1 = textSize) {
            context.pixelsToCentimeters(textSize.value)
        }
        val density = LocalDensity.current
        LaunchedEffect(Unit) {
            // Width and height go from dp to pixels at the current density and are truncated, e.g.
            // 411 dp at density 2.625 gives 1078.875, sent as 1078.
            onConfirm(filePath,
                isTablet,
                isLight,
                with(density) { configuration.screenWidthDp.dp.toPx() }.toInt(),
                with(density) { configuration.screenHeightDp.dp.toPx() }.toInt(),
                fontSizeInCm)
        }
    }

    private fun createRecordingFile(assessment: ContentAssessment): File {
        // Combines the assessment id and the active user id, giving a name of the form
        // recording-<id>-<userId>, which keeps recordings of different users apart.
        return RecordingFiles.getRecordingFile(requireContext(), "recording-"+assessment.id+
                "-${SharedUserManager.activeUserId}",
            recordingFormat.extension)
    }

    /**
     * Example: 16 px with scaledDensity 2.0 and xdpi 320 gives 0.1 in, returned as 0.254 cm.
     */
    private fun Context.pixelsToCentimeters(pixels: Float): Float {
        val metrics = resources.displayMetrics
        // Apply the font scale and divide by the horizontal dpi to get inches
        val inches = pixels * metrics.scaledDensity / metrics.xdpi
        // 1 inch = 2.54 cm
        return inches * 2.54f
    }

    override fun onBackPressed(): Boolean {
        return !navigatingAway
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The recorder must exist before the recording-state subscription below, because
        // updateRecordingState calls it directly.
        initAudioRecorder()
        viewModel.setAssessmentData(data)
        // State is computed on the io scheduler and delivered on the main scheduler, where the
        // recorder is started or stopped; the subscription is released with disposables.
        viewModel.getRecordingState()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe(
                onNext = { updateRecordingState(it) }
            )
            .addTo(disposables)

        viewModel.redirectObservable.subscribe { updateState ->
            handleRedirect(updateState)
        }.addTo(disposables)

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (audioRecorder.isRecording)
            audioRecorder.stop()
    }

    override fun onStart() {
        super.onStart()
        // Returning to the screen reports recording as stopped rather than calling a resume
        // method.
        viewModel.onRecordingStopped()
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen pauses recording in the view model; the recorder itself is stopped
        // only when the state stream emits false.
        viewModel.pauseRecording()
    }

    private fun initAudioRecorder() {
        audioRecorder = AudioRecorder(requireContext(), createRecordingFile(data), recordingFormat)
        // Recorder events feed the view model: start notices, amplitude levels converted to Float
        // and, once finished, the file path that triggers the upload.
        audioRecorder.callback = object : AudioRecorder.RecordingCallback {
            override fun onStarted() { viewModel.startRecordingIfIdle() }

            override fun onAmplitude(amplitude: Int) {
                viewModel.setAmplitude(amplitude.toFloat())
            }

            override fun onFinished(audioFilePath: File) {
                recordingPath.value = audioFilePath.absolutePath
            }

            // A recorder error shows a short toast, stops the recorder, clears the local flag and
            // logs a non-fatal report with the error and message.
            override fun onError(error: AudioRecorder.Error?, message: String?) {
                Toast.makeText(requireContext(), R.string.error_something_went_wrong,
                    Toast.LENGTH_SHORT).show()
                stopRecording()
                CrashReporter.logNonFatal("Audio recorder error :: $error with msg $message")
            }
        }
    }

    private fun onRecordPressed() {
        viewModel.onBackPressed()
    }

    private fun onRetryPressed() {
        viewModel.setRecordingActive()
    }

    private fun onSubmitPressed() {
        viewModel.onFooterReset()
    }

    private fun onNextPressed() {
        viewModel.onStopClicked()
    }

    private fun onUploadPressed() {
        viewModel.uploadAssessment()
    }

    private fun onDeletePressed() {
        viewModel.dismissConfirmation()
    }

    private fun onPlayPressed() {
        viewModel.onConfirmationConfirmed()
    }

    private fun onMicToggled(turnedOn: Boolean) {
        viewModel.setWarmupComplete(turnedOn)
    }

    /**
     * Example: emissions true, true, false start the recorder once, ignore the second true and
     * then stop it.
     */
    private fun updateRecordingState(isRecording: Boolean) {
        if (isRecording) {
            if (isRecording == this.isRecording) { return }
            this.isRecording = isRecording
            audioRecorder.start()
        } else {
            if (isRecording == this.isRecording) { return }
            this.isRecording = isRecording
            audioRecorder.stop()
        }
    }

    /**
     * The flag is cleared even when the recorder had already stopped, so a later true from the
     * view model will start recording again.
     */
    private fun stopRecording() {
        if (audioRecorder.isRecording) {
            audioRecorder.stop()
        }
        isRecording = false
    }

    private fun handleRedirect(redirect: RedirectEvent<RedirectType>) {
        // A NONE event is ignored and not cleared; any other type is handled and then cleared,
        // including types that fall into the empty branch.
        if (redirect.type != RedirectType.NONE) {
            when (redirect.type as RedirectType) {
                RedirectType.GO_BACK -> {
                    // Each navigating branch sets the flag before navigating, so back presses
                    // arriving during the transition return false.
                    navigatingAway = true
                    requireActivity().onBackPressed()
                }
                RedirectType.ASSMT_DONE -> {
                    navigatingAway = true
                    // The ASSMT_DONE payload is cast to AssessmentFinishedRedirect; any other
                    // payload type throws ClassCastException here.
                    val redirectData = redirect.data as AssessmentFinishedRedirect
                    fragmentBackStack.push(AssmtDoneFragment(
                        redirectData.type,
                        redirectData.assmtType,
                        redirectData.reward))
                }
                RedirectType.CLOSE_ENTIRE_ASSESSMENT_FLOW -> {
                    navigatingAway = true
                    fragmentBackStack.pop(R.transition.fade_out)
                }
                else -> {}
            }
            viewModel.clearRedirect()
        }
    }
}
