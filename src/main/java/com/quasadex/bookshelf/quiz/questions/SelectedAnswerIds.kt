/*
 * Collects the ids of selected answers in the order of items; the list is empty if none are
 * selected.
 */
package com.quasadex.bookshelf.quiz.questions

internal object SelectedAnswerIds : (QuizAnswers) -> List<Int> {
    override fun invoke(it: QuizAnswers) =
        it.items.filter { answer -> answer.isSelected }.map { answer -> answer.id }
}
