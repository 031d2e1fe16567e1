/*
 * Derives view-facing LiveData from an AnswerController's answer state, where one shared stream of
 * whether each state is CORRECT backs both backgroundActive and resultActive, the latter with a
 * further 1250 ms step.
 */
package com.quasadex.bookshelf.quiz.questions

import androidx.lifecycle.f0_2
import com.quasadex.bookshelf.quiz.controllers.AnswerController
import com.quasadex.bookshelf.quiz.controllers.QuizAnswerState
import com.quasadex.bookshelf.utils.extensions.asLiveData
import com.quasadex.bookshelf.utils.extensions.shareReplay
import com.quasadex.bookshelf.utils.extensions.toLiveData
import ed.n_2
import gd.a_2
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class QuizAnswerViewModel(private val answerController: AnswerController) {
    private val answerSubject = PublishSubject.create<AnswerController>()
    /**
     * Typed as n_2, so callers reach the subject only through that type's members.
     */
    val answers: n_2<AnswerController> = answerSubject
    val answerState: n_2<QuizAnswerState>
        get() = answerController.answerState
    private val backgroundActive: f0_2<Boolean>
    private val resultActive: f0_2<Boolean>

    init {
        // The predicate yields true only for CORRECT, while INCORRECT and UNSPECIFIED both give
        // false.
        val animateBackground = answerController.answerState
            .Q(1)
            .H { it == QuizAnswerState.CORRECT }
            .shareReplay(1)
        backgroundActive = animateBackground.toLiveData()
        resultActive = animateBackground
            .u { it }
            .l(1250, TimeUnit.MILLISECONDS)
            .J(a_2.a())
            .toLiveData()
    }

    /**
     * Initialized after the init block, since Kotlin runs initializers in declaration order.
     */
    private val answerStateLive = answerController.answerState.b0(1).asLiveData()

    private companion object
}
