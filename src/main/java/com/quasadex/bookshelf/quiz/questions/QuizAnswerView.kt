/*
 * A ConstraintLayout that inflates quiz_answer_view into itself and drives two animation views
 * from three private LiveData observers: answer state sets answerAnimation's start frame, a
 * Boolean chooses the correct or incorrect range before w(), and background emissions call w() on
 * backgroundAnimation.
 */
package com.quasadex.bookshelf.quiz.questions

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.WisdomEdition.Quasadex.Bookshelf.R
import com.quasadex.bookshelf.quiz.controllers.QuizAnswerState
import com.quasadex.bookshelf.utils.extensions.FrameRange
import com.quasadex.bookshelf.utils.extensions.applyFrameRange
import databinding.QuizAnswerViewBinding

class QuizAnswerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val binding: QuizAnswerViewBinding
    private val answerState = Observer<QuizAnswerState> { applyAnswerFrame(it) }
    private val resultVisible = Observer<Boolean> { playResultAnimation(it) }
    /**
     * The emitted Boolean is ignored, so false triggers playBackground just as true does.
     */
    private val backgroundTrigger = Observer<Boolean> { playBackground() }

    init {
        // Passing this as root attaches the inflated children to this view, which bind(this) on
        // the next line relies on, so the two steps must stay in this order.
        View.inflate(context, R.layout.quiz_answer_view, this)
        binding = QuizAnswerViewBinding.bind(this)
    }

    private fun applyAnswerFrame(state: QuizAnswerState) {
        binding.answerAnimation.k()
        binding.answerAnimation.setFrame(
            when (state) {
                QuizAnswerState.CORRECT -> CORRECT_FRAMES.start
                QuizAnswerState.INCORRECT -> INCORRECT_FRAMES.start
                // Frame 0 is also CORRECT_FRAMES.start, so the unspecified and correct states show
                // the same frame.
                QuizAnswerState.UNSPECIFIED -> 0
            }
        )
    }

    private fun playResultAnimation(correct: Boolean) {
        // For correct = false this applies frames 119 to 233.
        binding.answerAnimation.applyFrameRange(if (correct) CORRECT_FRAMES else INCORRECT_FRAMES)
        binding.answerAnimation.w()
    }

    private fun playBackground() {
        binding.backgroundAnimation.w()
    }

    private companion object {
        // Frame ranges of the correct and incorrect parts of the answer animation.
        private val CORRECT_FRAMES = FrameRange(0, 116)
        /**
         * Frames 117 and 118 fall in neither range.
         */
        private val INCORRECT_FRAMES = FrameRange(119, 233)
    }
}
