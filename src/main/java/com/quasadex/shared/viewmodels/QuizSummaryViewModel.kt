/*
 * Scores a finished quiz and drives its summary screen. initialize adds up the points of every
 * answer whose id was selected and turns the total into a rounded percentage, a score band and an
 * animation fraction, which it writes into UiState together with the quiz illustration. It also
 * listens for a pending reward for the quiz's book, shows either the session's current cover or a
 * fetched list of related books, and logs the score. The navigation methods push RedirectEvents
 * onto redirectSubject, and goBack and openAllAnswers also log an analytics action. quiz and
 * selectedAnswerIds are lateinit, so initialize must run before any method that reads them.
 */
package com.quasadex.shared.viewmodels

import app.common.combinedSize
import app.common.LayoutVariant
import app.common.Spacing
import app.common.BillingStatus
import android.os.Parcelable
import app.book.BookDetailsRequiredParams
import com.badoo.reaktive.disposable.Disposable
import com.badoo.reaktive.observable.observeOn
import com.badoo.reaktive.observable.subscribe
import com.badoo.reaktive.observable.subscribeOn
import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.badoo.reaktive.single.doOnAfterFinally
import com.badoo.reaktive.single.doOnAfterSuccess
import com.badoo.reaktive.single.doOnBeforeError
import com.badoo.reaktive.single.doOnBeforeSubscribe
import com.badoo.reaktive.single.doOnBeforeSuccess
import com.badoo.reaktive.single.observeOn
import com.badoo.reaktive.single.onErrorReturn
import com.badoo.reaktive.single.subscribe
import com.badoo.reaktive.single.subscribeOn
import com.quasadex.shared.QuizSummaryStrings
import com.quasadex.shared.bookinventory.BookInventory
import com.quasadex.shared.bookinventory.SharedBookService
import com.quasadex.shared.models.Cover
import com.quasadex.shared.models.Visibility
import com.quasadex.shared.stats.SharedStatsEvent
import com.quasadex.shared.stats.AnalyticsTracker
import com.quasadex.shared.stats.QuizStatsLogger
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.UserInfo
import com.quasadex.shared.utils.LayoutType
import kotlin.math.roundToInt
import kotlinx.parcelize.Parcelize
import com.quasadex.shared.viewmodels.RedirectEvent
import app.quiz.QuizJsonAnswerModel
import app.quiz.QuizJsonQuestionModel
import app.quiz.QuizJsonModel
import session.SessionTracker
import app.bookinventory.BookStore
import app.common.CoverSelector
import app.common.SessionIdHolder

/**
 * Starts from a default UiState with no pending redirect (RedirectType.NONE); every state change
 * replaces mutableUiState.value with a copy.
 */
class QuizSummaryViewModel: BaseViewModel<QuizSummaryViewModel.UiState, QuizSummaryViewModel.RedirectType>(UiState(), RedirectType.NONE) {
    /**
     * Set only in initialize; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var quiz: QuizJsonModel
    lateinit var selectedAnswerIds: List<String>
    /**
     * Holds the pending-books subscription made in initialize, so calling initialize again
     * disposes the earlier one before subscribing anew.
     */
    private var relatedBooksSubscription: Disposable? = null

    /**
     * Immutable screen state; screenVisible stays false until the current cover or the
     * related-books request has been applied.
     */
    data class UiState(
        val screenVisible: Boolean = false,
        val screenWidthPercentage: BillingStatus = BillingStatus(1.0F, 1.0F, 0.6F, 0.8F),
        val scoreHigherLabelVisible: Boolean = false,
        val retakeQuizButtonsVisible: Boolean = false,
        val scoreType: ScoreType = ScoreType.LEVEL_0_DUMMY,
        val scorePercentage: Int = 0,
        val animationProgress: Float = 0.0F,
        val nickname: String = "",
        val relatedBooks: List<Cover> = emptyList(),
        val relatedBooksColumnSizes: Spacing = Spacing(2, 3, 2, 3),
        val layoutType: LayoutVariant = LayoutVariant(
            LayoutType.VERTICAL,
            LayoutType.HORIZONTAL,
            LayoutType.VERTICAL,
            LayoutType.HORIZONTAL
        ),
        val readMoreBtnWidthPercentage: BillingStatus = BillingStatus(1.0F, 0.35F, 0.7F, 0.4F),
        val cover: String = "",
        val coverSizes: Map<String, String> = mapOf(),
        val rewardData: BookInventory? = null,
        val moreInSeriesCover: Cover? = null,
    ) {
        /**
         * The default cover and its size map both come from the quiz illustration set in
         * initialize.
         */
        fun getCoverUrl(targetWidth: Int): String {
            return CoverSelector.getCover(targetWidth, cover, coverSizes)
        }
    }

    /**
     * Parcelable payload of the ALL_ANSWERS redirect, so the answers screen receives the same quiz
     * and selected ids used for the score.
     */
    @Parcelize
    data class QuizRedirectData(
        val quiz: QuizJsonModel,
        val selectedAnswerIds: List<String>
    ): Parcelable

    enum class RedirectType {
        NONE,
        GO_BACK,
        ALL_ANSWERS,
        CLEAR_QUIZ_FLOW,
        BOOK_DETAILS
    }
    /**
     * Score bands picked in initialize from the rounded percentage: 0–20, 21–60, 61–99, and the
     * else branch for everything else, which includes 100.
     */
    enum class ScoreType {
        LEVEL_0_DUMMY,
        LEVEL_1_NOOB,
        LEVEL_2_MEH,
        LEVEL_3_WOOOT
    }

    /**
     * Keeps nickname in step with each user-info emission; the work runs on the io scheduler and
     * the state is updated on the main scheduler.
     */
    init {
        SharedUserManager.observeUserInfo()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe(isThreadLocal = false, onNext = ::applyUserInfo)
    }

    private fun applyUserInfo(userInfo: UserInfo) {
        mutableUiState.value = mutableUiState.value.copy(
            nickname = userInfo.activeUser.nickname
        )
    }

    /**
     * Built on first access to strings and then reused.
     */
    private val stringsLazy by lazy {
        createStrings()
    }
    val strings: QuizSummaryStrings get() = stringsLazy

    fun initialize(quiz: QuizJsonModel, selectedAnswerIds: List<String>) {
        this.quiz = quiz
        this.selectedAnswerIds = selectedAnswerIds

        // Dropping the old subscription keeps a repeated initialize from applying the reward
        // twice.
        relatedBooksSubscription?.dispose()
        relatedBooksSubscription = BookStore.getPendingBooks().subscribe(
            false,
            onNext = ::applyRewardData
        )
        // Also tracked in disposables, and onCleared disposes it directly as well.
        disposables.add(relatedBooksSubscription!!);

        // With a current cover in the session, that cover is shown and the screen appears at once;
        // otherwise the related books are fetched and the screen appears once the request ends.
        if (SessionTracker.currentCover() == null) {
            loadRelatedBooks();
        } else {
            applyCurrentBook();
        }
        val questions: List<QuizJsonQuestionModel> = quiz.questions

        val selectedAnswers = mutableListOf<QuizJsonAnswerModel>()

        // Answers are collected across all questions, so several selected answers in one question
        // each add their points.
        for (question in questions) {
            val answersForQuiz = mutableListOf<QuizJsonAnswerModel>()

            for (answer in question.answers) {
                // An answer is selected when its id appears in selectedAnswerIds. (Matching the ids
                // against the answer text counted no answer, so every score was 0.)
                if (selectedAnswerIds.contains(answer.id)) {
                    answersForQuiz.add(answer)
                }
            }
            selectedAnswers.addAll(answersForQuiz)
        }
        // Worked example: selected answers worth 3 and 5 with totalPoints 10 give 8 / 10 × 100 =
        // 80, which falls in LEVEL_2_MEH.
        var selectedAnswersScore = 0
        for (answer in selectedAnswers) {
            selectedAnswersScore += answer.points
        }

        val totalScore: Int = quiz.totalPoints

        var scorePercent: Float = 0f
        // With zero total points the percentage stays 0 (LEVEL_0_DUMMY). This also avoids a float
        // division by zero, whose NaN would make roundToInt throw.
        if (totalScore != 0) {
            scorePercent = selectedAnswersScore.toFloat() / totalScore * 100f
        }

        val scorePercentInt = scorePercent.roundToInt()
        // The band is chosen from the rounded value, so 20.4 rounds to 20 (LEVEL_0_DUMMY) and 20.6
        // rounds to 21 (LEVEL_1_NOOB).
        val scoreType = when (scorePercentInt) {
            in 0..20 -> ScoreType.LEVEL_0_DUMMY;
            in 21..60 -> ScoreType.LEVEL_1_NOOB;
            in 61..99 -> ScoreType.LEVEL_2_MEH;
            else -> ScoreType.LEVEL_3_WOOOT;
        };
        // The score animation runs from 0 up to 0.63 for a full score
        val animationProgress= scorePercent.roundToInt().toFloat()/100f * 0.63F + 0.0F

        // scoreHigherLabelVisible is reset to false on every initialize.
        mutableUiState.value = mutableUiState.value.copy(
            scoreHigherLabelVisible = false,
            scoreType = scoreType,
            scorePercentage = scorePercent.roundToInt(),
            animationProgress = animationProgress,
            cover = this.quiz.illustrationUrl,
            coverSizes = this.quiz.illustrationVariants
        )

        // The logger is fetched asynchronously for this quiz id, and the score is logged only once
        // it arrives.
        AnalyticsTracker.getDashboard().getLogger(quiz.quizId)
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe(
                isThreadLocal = false,
                onSuccess = { logger: QuizStatsLogger ->
                    logQuizScore(quiz, scorePercent, logger)
                }
            )
    }

    /**
     * Only the book id is known here, so seriesId is sent empty.
     */
    fun openBookDetails(bookPermanentId: String) {
        val bookDetailsRequiredParams = BookDetailsRequiredParams(
            bookId = bookPermanentId,
            seriesId = ""
        )
        redirectSubject.onNext(RedirectEvent(RedirectType.BOOK_DETAILS, bookDetailsRequiredParams))
    }

    /**
     * Missing session values fall back to empty strings, so the redirect is sent even when the
     * session has no cover or series.
     */
    fun openCurrentBookDetails() {
        val bookDetailsRequiredParams = BookDetailsRequiredParams(
            bookId = SessionTracker.currentCover()?.permanentId ?: "",
            seriesId = SessionTracker.getSeriesId() ?: ""
        )
        redirectSubject.onNext(RedirectEvent(RedirectType.BOOK_DETAILS, bookDetailsRequiredParams))
    }

    fun clearQuizFlow() {
        redirectSubject.onNext(RedirectEvent(RedirectType.CLEAR_QUIZ_FLOW))
    }

    /**
     * The retake action is logged asynchronously, so the GO_BACK redirect can be emitted before
     * the log call runs.
     */
    fun goBack() {
        AnalyticsTracker.getDashboard().getLogger(quiz.quizId)
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe(
                isThreadLocal = false,
                onSuccess = ::logRetakeQuiz
            )
        // A fresh session id is issued before leaving, so the retaken quiz runs under a new id.
        SessionIdHolder.refreshId();
        redirectSubject.onNext(RedirectEvent(RedirectType.GO_BACK))
    }

    fun openAllAnswers() {
        AnalyticsTracker.getDashboard().getLogger(quiz.quizId)
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe(
                isThreadLocal = false,
                onSuccess = ::logSeeAnswers
            )

        redirectSubject.onNext(RedirectEvent(RedirectType.ALL_ANSWERS, QuizRedirectData(quiz, selectedAnswerIds)))
    }

    /**
     * Disposes the pending-books subscription before the base class clears its own state.
     */
    override fun onCleared() {
        relatedBooksSubscription?.dispose()
        super.onCleared()
    }

    private fun clearRedirectState() {
        mutableUiState.value = mutableUiState.value.copy(
            screenVisible = true
        )
    }

    /**
     * The session cover is copied with its title, levels and progress hidden before it is shown as
     * moreInSeriesCover.
     */
    private fun applyCurrentBook() {
        mutableUiState.value = mutableUiState.value.copy(
            moreInSeriesCover = SessionTracker.currentCover()
                ?.copy(showBookTitleBelowCover = false, showLevels = false, progressVisibility = Visibility.GONE)
        )
        clearRedirectState();
    }

    /**
     * The related-books count argument is the combinedSize of relatedBooksColumnSizes.
     * onErrorReturn turns a failed request into an empty list, so the success steps still run and
     * the screen still appears. dismissSelf is called before success and again in the finally
     * step.
     */
    private fun loadRelatedBooks() {
        SharedBookService().getRelatedBooks(
            quiz.bookId,
            mutableUiState.value.relatedBooksColumnSizes.combinedSize()
        )
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .doOnBeforeSubscribe { dismissAfterRedirect() }
            .onErrorReturn(::emptyListOnError)
            .doOnBeforeSuccess { dismissSelf() }
            .doOnAfterSuccess(::applyRelatedBooks)
            .doOnBeforeError(::showScreenOnError)
            .doOnAfterFinally(::hideLoadingOnFinish)
            .subscribe()

    }

    /**
     * Hides the progress indicator on each cover before storing the list, then makes the screen
     * visible.
     */
    private fun applyRelatedBooks(relatedBooks: List<Cover>) {
        mutableUiState.value = mutableUiState.value.copy(
            relatedBooks = relatedBooks.map { it.copy(progressVisibility = Visibility.GONE) }
        )
        clearRedirectState()
    }

    private fun showScreenOnError(error: Throwable) {
        clearRedirectState();
    }
    private fun hideLoadingOnFinish() {
        dismissSelf()
    }

    /**
     * Only the first pending entry whose key equals the quiz's book id is used. It is removed from
     * BookStore after being applied, so the reward is taken once. Without a match, rewardData
     * keeps its previous value.
     */
    private fun applyRewardData(booksPendingReward: List<Pair<String, BookInventory>>) {
        val rewardData = booksPendingReward.firstOrNull { it.first == quiz.bookId }
        if (rewardData != null) {
            mutableUiState.value = mutableUiState.value.copy(rewardData = rewardData.second)
            BookStore.removePendingBook(quiz.bookId)
        }
    }

    private fun logQuizScore(
        quiz: QuizJsonModel,
        scorePercent: Float,
        logger: QuizStatsLogger
    ) {
        // The percentage is rounded the same way as scorePercentage, so the logged value matches
        // the shown one.
        logger.logQuizNavigation(
            combinedId = quiz.bookId,
            value = scorePercent.roundToInt(),
            seriesId = SessionTracker.getSeriesId()
        )
    }

    private fun logRetakeQuiz(logger: QuizStatsLogger) {
        logger.logAnswer(
            screen = SharedStatsEvent.ACTION_QUIZ_RETAKE,
        )
    }

    private fun logSeeAnswers(logger: QuizStatsLogger) {
        logger.logAnswer(
            screen = SharedStatsEvent.ACTION_QUIZ_SEE_ANSWERS,
        )
    }

    private fun createStrings(): QuizSummaryStrings {
        return QuizSummaryStrings()
    }

    /**
     * Ignores the error and always returns an empty list.
     */
    private fun emptyListOnError(error: Throwable): List<Cover> {
        return emptyList()
    }
}
