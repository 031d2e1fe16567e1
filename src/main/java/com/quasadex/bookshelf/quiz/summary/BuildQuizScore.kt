/*
 * Combines a fixed score percentage and the view model's quiz id with a resource's string value
 * into a QuizScore.
 */
package com.quasadex.bookshelf.quiz.summary

import com.quasadex.bookshelf.utils.Resource
import com.quasadex.bookshelf.utils.extensions.toDisplayString

class BuildQuizScore(private val scoredPercentageInt: Int, private val viewModel: QuizSummaryViewModel) : (Resource<String>) -> QuizScore {
    override fun invoke(it: Resource<String>): QuizScore {
        // When the resource holds no value, the safe call passes null as the display string.
        return QuizScore.create(scoredPercentageInt, it.value()?.toDisplayString(), viewModel.quizId());
    }


}
