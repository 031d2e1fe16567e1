/*
 * Converts quiz records into list item view models. Records that share a main quiz id are reduced
 * to the one whose book title has the lowest rank in QuizRanks. Records with no main quiz id are
 * all kept. The survivors are sorted with a ThemeColors comparator built from the user, then each
 * is wrapped in a QuizControllerBase and a view model using the owner's application context.
 */
package com.quasadex.bookshelf.quiz.home

import account.UserInfo
import android.app.Application
import com.quasadex.bookshelf.quiz.controllers.QuizControllerBase
import com.quasadex.bookshelf.quiz.repository.QuizzesRepository
import com.quasadex.bookshelf.utils.ThemeColors
import java.util.Collections
import images.ImageVariantsCache
import quizzes.QuizRecord
import ranking.QuizRanks

internal class QuizzesListQuizItemsInner(private val userInfo: UserInfo,
                                private val quizzesImageVariantsCache: ImageVariantsCache,
                                private val quizzesRepository: QuizzesRepository,
                                private val owner: QuizzesListViewModel) : (List<QuizRecord>) -> List<QuizListItemViewModel> {

    private val QuizRecord.mainQuizId
        get() = info.mainQuizId

    override fun invoke(quizzes: List<QuizRecord>): List<QuizListItemViewModel> {
        // Per main quiz id only the quiz with the lowest known rank is kept
        val idToMainQuizQuiz = HashMap<String, RankedQuiz<QuizRecord>>()
        val noMainQuizId = mutableListOf<QuizRecord>()
        quizzes.forEach {quiz ->
            val mainQuizId = quiz.mainQuizId
            if (mainQuizId == null)
                noMainQuizId.add(quiz)
            else {
                val existingMainQuiz = idToMainQuizQuiz[mainQuizId]
                val order = QuizRanks.ranks[quiz.info.bookTitle]
                // Unranked records are never stored, so an id whose records all lack a rank yields
                // no item. With ranks 3 and 1, rank 1 wins in either order, and on a tie the
                // record seen first stays.
                if (order != null && (existingMainQuiz == null ||
                                order.rank < existingMainQuiz.rank))
                    idToMainQuizQuiz[mainQuizId] = RankedQuiz(quiz, order.rank)
            }
        }
        // HashMap values come out in no defined order, which the sort below makes irrelevant.
        val items = idToMainQuizQuiz.values.map { rankedQuiz -> rankedQuiz.quiz }
                .toMutableList().apply {
            addAll(noMainQuizId)
        }

        Collections.sort(items, ThemeColors(userInfo.user))

        return items.map {
            // No variant name is passed, so each imageSource is computed from the cache and accent
            // colour.
            QuizControllerBase(it, quizzesImageVariantsCache)
        }.map {
            QuizListItemViewModel(it, quizzesRepository, owner.getApplication<Application>())
        }
    }
}
