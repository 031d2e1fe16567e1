/*
 * Builds the display state for one quiz row from the current user's best score on that quiz. The
 * best score comes from user info updates, looked up in the repository by user id and quiz
 * language, with an empty BestScore as a starting value. It is then shared with shareReplay(1), so
 * the icon and the stars come from a single source. Both are exposed as LiveData.
 */
package com.quasadex.bookshelf.quiz.home

import android.content.Context
import androidx.lifecycle.LiveData
import com.WisdomEdition.Quasadex.Bookshelf.R
import com.quasadex.bookshelf.App
import com.quasadex.bookshelf.quiz.controllers.QuizControllerBase
import com.quasadex.bookshelf.quiz.repository.QuizzesRepository
import com.quasadex.bookshelf.quiz.summary.ScoreRating
import com.quasadex.bookshelf.utils.AppSchedulers
import com.quasadex.bookshelf.utils.extensions.asObservable
import com.quasadex.bookshelf.utils.extensions.shareReplay
import com.quasadex.bookshelf.utils.extensions.toLiveData
import io.reactivex.subjects.PublishSubject
import scores.BestScore

class QuizListItemViewModel(
        val quiz: QuizControllerBase,
        quizzesRepository: QuizzesRepository,
        context: Context
        ) {
    private companion object {
        private const val MAX_STARS = 3
    }

    /**
     * Carries selected item ids, and itemIds is its outward view.
     */
    private val selectionSubject = PublishSubject.create<String>()
    val itemIds = selectionSubject.asObservable()

    /**
     * Read once at construction, so reading accentColor here triggers the lazy colour parse right
     * away.
     */
    private val quizThumbnailName = quiz.quizThumbnailName
    private val quizOrdinal = quiz.quizOrdinal
    private val quizAccentColor = quiz.accentColor

    private val iconResource: LiveData<Int>
    private val starIcons: LiveData<List<Int>>

    init {
        // Best score of the current user for this quiz, shared by the icon and the stars
        val bestScores = App.getInstance()
                .userSession().userInfoUpdates()
                .Y { userInfo ->
                    quizzesRepository.getBestScore(userInfo.user.id, quiz.quizLanguage)
                }
                .M(BestScore()).X(AppSchedulers.io)
                .J(gd.a_2.a())
                .shareReplay(1)

        // A taken quiz shows passed when its score is at least the passing score. For example,
        // with a passing score of 7, a score of 7 passes and 6 fails. An untaken quiz shows the
        // not-taken icon whatever its score.
        iconResource = bestScores
                .H {bestScore ->
                    if (bestScore.taken) {
                        if (bestScore.score >= quiz.quizPassingScore)
                            R.drawable.quiz_passed
                        else
                            R.drawable.quiz_failed
                    } else
                        R.drawable.quiz_not_taken
                }
                .toLiveData()

        starIcons = bestScores
                .H { bestScore ->
                    val session = ScoreRating.forScore(bestScore.score, null, context)
                    // The result always has MAX_STARS entries with the selected stars first. For
                    // example, 2 stars gives selected, selected, unselected, and more than 3 stars
                    // throws.
                    val score = session.starCount
                    if (score > MAX_STARS)
                        throw IllegalStateException()
                    (List(score) { R.drawable.quiz_star_selected }
                            + List(MAX_STARS - score) { R.drawable.quiz_star_unselected})
                }
                .toLiveData()
    }
}
