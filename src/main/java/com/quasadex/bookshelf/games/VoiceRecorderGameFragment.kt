/*
 * Runs a voice recording game screen: it builds a view model from the game response, binds the
 * layout and turns the model's LiveData events into view changes. A tap on the wave area pauses or
 * starts recording depending on whether the recording timer is running. The timeout event starts
 * that timer and shows the wave, the completed event stops it and shows the celebratory views, and
 * the stopped event returns to the microphone view. The ready event and the back button pop the
 * fragment, and every pause releases the view model.
 */
package com.quasadex.bookshelf.games

import app.ui.binding.RecognitionScreenBinding
import viewmodels.VoiceRecorderViewModelFactory
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.utils.LoadingOverlay
import com.quasadex.shared.games.model.ReaderPublicationResponse
import androidx.annotation.Keep

/**
 * The game arrives through the constructor and reaches the view model only through the factory in
 * onCreateView.
 */
@Keep
class VoiceRecorderGameFragment(private val game: ReaderPublicationResponse) : BaseGameFragment() {
    /**
     * Both are set in onCreateView before any listener or observer below can use them.
     */
    private lateinit var viewModel: VoiceRecorderGameViewModel
    private lateinit var viewBinding: RecognitionScreenBinding

    /**
     * Each view is made visible right away so that the fade-in is actually drawn.
     */
    private fun fadeIn(vararg views: View) {
        views.forEach { v ->
            val animFadeIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_in)
            v.startAnimation(animFadeIn)
            v.visibility = View.VISIBLE
        }
    }

    /**
     * The view stays visible while it fades and is hidden by the listener only when the animation
     * ends, so it does not vanish before the fade is seen.
     */
    private fun fadeOut(vararg views: View) {
        views.forEach { v ->
            val animFadeIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_out)
            animFadeIn.setAnimationListener(HideOnEndListener(v))
            v.startAnimation(animFadeIn)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Scoping the provider to this fragment keeps one view model for it, and the factory
        // receives the application and the game.
        viewModel = ViewModelProvider(
            this, VoiceRecorderViewModelFactory(requireActivity().application,game)
        ).get(VoiceRecorderGameViewModel::class.java)

        viewBinding = RecognitionScreenBinding.inflate(
            inflater, container, false
        ).also {
            // Layout bindings to the view model's LiveData update only while this view lifecycle
            // is active.
            it.lifecycleOwner = viewLifecycleOwner
            it.setViewModel(viewModel)
        }
        val isTwoLanguages = resources.getBoolean(R.bool.isTwoLanguages)

        // Tapping the wave area toggles recording
        viewBinding.waveContainer.setOnClickListener {
            // The timer's running state, not a view model value, decides whether a tap pauses or
            // starts.
            if (viewBinding.recordingTimer.isRunning()) {
                viewModel.pauseRecording()
            } else {
                viewModel.startRecording()
            }
        }
        viewBinding.backButton.setOnClickListener {
            fragmentBackStack.pop(R.transition.fade_out)
        }
        // Waves
        viewBinding.audioWaveView.apply {
            // The five bars are symmetric: the outer bars use bar_12, the second and fourth use
            // bar_20, and the middle one uses bar_16.
            val d12 = this@VoiceRecorderGameFragment.resources.getDimensionPixelSize(R.dimen.bar_12)
            val d20 = this@VoiceRecorderGameFragment.resources.getDimensionPixelSize(R.dimen.bar_20)
            val d16 = this@VoiceRecorderGameFragment.resources.getDimensionPixelSize(R.dimen.bar_16)

            this.setBarMaxHeightsInDp(intArrayOf(d12, d20, d16, d20, d12))
            this.setSingleColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.av_color_1
                )
            )
            this.play()
        }
        viewBinding.recordAgain.setOnClickListener {
            viewModel.reset()
        }
        // After a finished attempt the celebratory button completes the game.
        viewBinding.celebratoryButton.setOnClickListener {
            viewModel.startRecording()
        }
        // The prompt is centered when the resource flags two languages and start-aligned
        // otherwise.
        viewBinding.promptText.gravity = if (isTwoLanguages) Gravity.CENTER else Gravity.START

        viewModel.getGameTitle().observe(viewLifecycleOwner) {
            viewBinding.promptText.text = it
        }
        viewModel.getAmplitude().observe(viewLifecycleOwner) {
            viewBinding.audioWaveView.updateRms(
                it
            )
        }
        viewModel.getRecordingActive().observe(viewLifecycleOwner) {
            if (it) {
                loadingOverlay.show(LoadingOverlay.Mode.SPINNER)
            } else {
                loadingOverlay.hide()
            }
        }
        // The ready event closes the screen with the same transition as the back button.
        viewModel.getReadyEvent().observe(viewLifecycleOwner) {
            fragmentBackStack.pop(R.transition.fade_out)
        }
        // Back to the idle state: microphone visible, results hidden
        viewModel.getStoppedEvent().observe(viewLifecycleOwner) {
            fadeIn(viewBinding.waveContainer, viewBinding.microphone)
            fadeOut(viewBinding.audioWaveView, viewBinding.celebratoryButton, viewBinding.parrotCelebratory, viewBinding.recordAgain)
            viewBinding.feedbackView.clearCircles()
        }
        // The timer starts here, so the next wave tap calls pauseRecording.
        viewModel.getTimeoutEvent().observe(viewLifecycleOwner) {
            viewBinding.recordingTimer.start()
            fadeIn(viewBinding.audioWaveView)
            fadeOut(viewBinding.microphone)
            viewBinding.audioWaveView.play()
        }
        // The timer stops here, so the next wave tap calls startRecording again.
        viewModel.getCompletedEvent().observe(viewLifecycleOwner) {
            viewBinding.recordingTimer.stop()
            fadeIn(viewBinding.celebratoryButton, viewBinding.parrotCelebratory, viewBinding.recordAgain)
            fadeOut(viewBinding.waveContainer)
            viewBinding.audioWaveView.stop()
            viewBinding.feedbackView.start()
        }
        return viewBinding.root
    }

    override fun onPause() {
        super.onPause()
        // Runs after the base class resets the game timer, and stops recording and playback on every
        // pause; the player is released when the view model is cleared.
        viewModel.release()
    }
}
