/*
 * Wraps one quiz question for display. The constructor turns each controller answer into a
 * QuizAnswerViewModel and derives two streams from those view models. correctness is built from
 * every answer's answerState stream, using a predicate that rejects UNSPECIFIED and a check for
 * CORRECT. result is built from every answer's answers stream: it sets isSelected on picks and
 * builds QuizAnswers snapshots using the question's requiredAnswersCount and reviewMode.
 */
package com.quasadex.bookshelf.quiz.questions

import com.quasadex.bookshelf.quiz.controllers.QuizAnswerState
import com.quasadex.bookshelf.quiz.controllers.QuizQuestion
import com.quasadex.bookshelf.utils.extensions.replayLatest
import ed.n_2

class QuizSingleQuestionViewModel {

    private val questionController: QuizQuestion
    val reviewMode: Boolean
    /**
     * Read from the controller on each access rather than stored.
     */
    val questionText: String get() = questionController.questionText
    val answers: List<QuizAnswerViewModel>
    // Emits, for every answered state, whether the answer is correct
    val correctness: n_2<Boolean>
    val questionNumber: Int
    val result: n_2<QuizAnswers>

    constructor(
            questionController: QuizQuestion,
            reviewMode: Boolean,
            questionNumber: Int) {
        this.questionController = questionController
        this.reviewMode = reviewMode
        this.questionNumber = questionNumber
        // Built before correctness and result, because both read this list; it keeps the
        // controller's answer order.
        answers = questionController.answers.map {
            QuizAnswerViewModel(it)
        }

        correctness = n_2.I(answers.map { it.answerState })
                // Skip unanswered states, then report whether the answer is correct
                .u { QuizAnswerState.UNSPECIFIED != it }
                .H {
                    // Any answered state other than CORRECT gives false.
                    QuizAnswerState.CORRECT == it
                }
                .replayLatest(1)

        result = n_2.I(answers.map { it.answers })
                // Mark each newly picked answer as selected and wait until enough answers are picked
                .u { !it.isSelected }
                .s { it.isSelected = true }
                .b(questionController.requiredAnswersCount)
                .b0(1L)
                .H { answers ->
                    QuizAnswers(
                            answers = answers.map {
                                // Copies only id, text, image name and correctness; the isSelected
                                // flag is not carried into QuizAnswer.
                                QuizAnswer(
                                        isCorrect = it.isCorrect,
                                        text = it.text,
                                        imageName = it.imageName,
                                        id = it.id
                                )
                            }, displayCorrectIncorrect = reviewMode)
                }
                .replayLatest(1)

    }
}
