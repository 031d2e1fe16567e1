/*
 * For one user, loads the quizzes of the configured category from the repository and turns the
 * returned records into row view models through QuizzesListQuizItemsInner.
 */
package com.quasadex.bookshelf.quiz.home

import account.UserInfo
import com.quasadex.bookshelf.models.QuizCategoryType
import com.quasadex.bookshelf.quiz.repository.QuizzesRepository
import ed.q_2
import images.ImageVariantsCache

internal class QuizzesListQuizItems(
        private val quizzesRepository: QuizzesRepository,
        private val categoryType: QuizCategoryType,
        private val quizzesImageVariantsCache: ImageVariantsCache,
        private val owner: QuizzesListViewModel) : (UserInfo) -> q_2<out List<QuizListItemViewModel>> {

    override fun invoke(userInfo: UserInfo): q_2<out List<QuizListItemViewModel>> {
        // Built once per user info, so every list returned for that user is converted with the
        // same user, cache, repository and owner.
        val toItems = QuizzesListQuizItemsInner(userInfo, quizzesImageVariantsCache, quizzesRepository, owner)
        return quizzesRepository.getQuizzes(categoryType, userInfo.user)
                .H { toItems(it) }
    }
}
