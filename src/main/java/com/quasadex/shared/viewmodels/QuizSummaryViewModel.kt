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
import com.quasadex.shared.BookInfo
import com.quasadex.shared.bookinventory.BookInventory
import com.quasadex.shared.bookinventory.SharedBookService
import com.quasadex.shared.models.Book
import com.quasadex.shared.models.Visibility
import com.quasadex.shared.stats.SharedStatsEvent
import com.quasadex.shared.stats.StatsLogger
import com.quasadex.shared.stats.StatsManager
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
import ui.QuizFlowState

/**
 * The quiz and selectedAnswerIds properties are unset until initialize runs. goBack and
 * openAllAnswers read quiz, so calling them before initialize throws.
 */
class QuizSummaryViewModel: BaseViewModel<QuizSummaryViewModel.UiState, QuizSummaryViewModel.RedirectType>(UiState(), RedirectType.NONE) {
    lateinit var quiz: QuizJsonModel
    lateinit var selectedAnswerIds: List<String>
    private var relatedBooksSubscription: Disposable? = null

    data class UiState(
        val screenVisible: Boolean = false,
        val screenWidthPercentage: BillingStatus = BillingStatus(1.0F, 1.0F, 0.6F, 0.8F),
        val scoreHigherLabelVisible: Boolean = false,
        val retakeQuizButtonsVisible: Boolean = false,
        val scoreType: ScoreType = ScoreType.LEVEL_0_DUMMY,
        val scorePercentage: Int = 0,
        val animationProgress: Float = 0.0F,
        val nickname: String = "",
        val relatedBooks: List<Book> = emptyList(),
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
        val moreInSeriesCover: Book? = null,
    ) {
        fun getCoverUrl(targetWidth: Int): String {
            return CoverSelector.getCover(targetWidth, cover, coverSizes)
        }
    }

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
    enum class ScoreType {
        LEVEL_0_DUMMY,
        LEVEL_1_NOOB,
        LEVEL_2_MEH,
        LEVEL_3_WOOOT
    }

    init {
        // The nickname follows user info for the whole life of the view model. This subscription
        // is not stored or added to disposables.
        SharedUserManager.observeUserInfo()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe(isThreadLocal = false, onNext = ::applyUserInfo)
    }

    private fun applyUserInfo(userInfo: UserInfo) {
        mutableUiState.value = mutableUiState.value.copy(
            nickname = userInfo.activeUser.firstName
        )
    }

    private val emptyBookInfoLazy by lazy {
        createEmptyBookInfo()
    }
    /**
     * The BookInfo is created on first access and then the same instance is returned each time.
     */
    val emptyBookInfo: BookInfo get() = emptyBookInfoLazy

    fun initialize(quiz: QuizJsonModel, selectedAnswerIds: List<String>) {
        this.quiz = quiz
        this.selectedAnswerIds = selectedAnswerIds

        // The previous pending-books subscription is disposed so that calling initialize again
        // does not leave two listeners applying reward data.
        relatedBooksSubscription?.dispose()
        relatedBooksSubscription = BookStore.pendingBooks.subscribe(
            false,
            onNext = ::applyRewardData
        )
        // The subscription is also added to disposables so it is released with the other
        // subscriptions. onCleared disposes it directly as well.
        disposables.add(relatedBooksSubscription!!);

        // With a current book in the session, the screen shows that book instead of loading
        // related books. Both paths end by making the screen visible.
        if (SessionTracker.getCurrentBook() == null) {
            loadRelatedBooks();
        } else {
            applyCurrentBook();
        }
        val questions: List<QuizJsonQuestionModel> = quiz.questions

        val selectedAnswers = mutableListOf<QuizJsonAnswerModel>()

        for (question in questions) {
            val answersForQuiz = mutableListOf<QuizJsonAnswerModel>()

            for (answer in question.answers) {
                // An answer is selected when its text appears in selectedAnswerIds, so the ids are
                // matched against answer text. Two answers with the same text are both counted.
                if (selectedAnswerIds.contains(answer.text)) {
                    answersForQuiz.add(answer)
                }
            }
            selectedAnswers.addAll(answersForQuiz)
        }
        var selectedAnswersScore = 0
        for (answer in selectedAnswers) {
            selectedAnswersScore += answer.points
        }

        val totalScore: Int = quiz.totalPoints

        var scorePercent: Float = 0f
        // A quiz with zero total points keeps the percent at 0, which avoids a division by zero
        // that would give NaN or Infinity.
        if (totalScore != 0) {
            // The score is converted to a float before dividing so the division is not truncated.
            // Example: 3 of 4 points gives 75.0.
            scorePercent = selectedAnswersScore.toFloat() / totalScore * 100f
        }

        val scorePercentInt = scorePercent.roundToInt()
        // Thresholds apply to the rounded percent. Examples: 20.4 rounds to 20 and gives
        // LEVEL_0_DUMMY, 20.5 rounds to 21 and gives LEVEL_1_NOOB. Only 100 or above reaches
        // LEVEL_3_WOOOT, and a negative percent also falls to the else branch.
        val scoreType = when (scorePercentInt) {
            in 0..20 -> ScoreType.LEVEL_0_DUMMY;
            in 21..60 -> ScoreType.LEVEL_1_NOOB;
            in 61..99 -> ScoreType.LEVEL_2_MEH;
            else -> ScoreType.LEVEL_3_WOOOT;
        };
        // The score animation runs from 0 up to 0.63 for a full score
        val animationProgress= scorePercent.roundToInt().toFloat()/100f * 0.63F + 0.0F

        mutableUiState.value = mutableUiState.value.copy(
            scoreHigherLabelVisible = false,
            scoreType = scoreType,
            scorePercentage = scorePercent.roundToInt(),
            animationProgress = animationProgress,
            cover = this.quiz.illustrationUrl,
            coverSizes = this.quiz.illustrationVariants
        )

        // The score is logged after the logger is fetched on the io scheduler. The callback runs
        // on the main scheduler.
        StatsManager.getDashboard().getLogger(quiz.quizId)
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe(
                isThreadLocal = false,
                onSuccess = { logger: StatsLogger ->
                    logQuizScore(quiz, scorePercent, logger)
                }
            )
    }

    fun openBookDetails(bookPermanentId: String) {
        val bookDetailsRequiredParams = BookDetailsRequiredParams(
            bookId = bookPermanentId,
            seriesId = ""
        )
        redirectSubject.onNext(RedirectEvent(RedirectType.BOOK_DETAILS, bookDetailsRequiredParams))
    }

    fun openCurrentBookDetails() {
        val bookDetailsRequiredParams = BookDetailsRequiredParams(
            bookId = SessionTracker.getCurrentBook()?.permanentId ?: "",
            seriesId = SessionTracker.getCurrentSeriesId() ?: ""
        )
        redirectSubject.onNext(RedirectEvent(RedirectType.BOOK_DETAILS, bookDetailsRequiredParams))
    }

    fun clearQuizFlow() {
        redirectSubject.onNext(RedirectEvent(RedirectType.CLEAR_QUIZ_FLOW))
    }

    fun goBack() {
        StatsManager.getDashboard().getLogger(quiz.quizId)
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe(
                isThreadLocal = false,
                onSuccess = ::logRetakeQuiz
            )
        // Quiz flow state is reset before the GO_BACK redirect is emitted, so a retake starts from
        // a clean state.
        QuizFlowState.reset();
        redirectSubject.onNext(RedirectEvent(RedirectType.GO_BACK))
    }

    fun openAllAnswers() {
        StatsManager.getDashboard().getLogger(quiz.quizId)
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe(
                isThreadLocal = false,
                onSuccess = ::logSeeAnswers
            )

        // The quiz and the same answer ids are passed on so the answers screen can rebuild the
        // selection.
        redirectSubject.onNext(RedirectEvent(RedirectType.ALL_ANSWERS, QuizRedirectData(quiz, selectedAnswerIds)))
    }

    override fun onCleared() {
        relatedBooksSubscription?.dispose()
        super.onCleared()
    }

    private fun clearRedirectState() {
        mutableUiState.value = mutableUiState.value.copy(
            screenVisible = true
        )
    }

    private fun applyCurrentBook() {
        mutableUiState.value = mutableUiState.value.copy(
            moreInSeriesCover = SessionTracker.getCurrentBook()
                ?.copy(isSelected = false, isHighlighted = false, visibility = Visibility.GONE)
        )
        clearRedirectState();
    }

    private fun loadRelatedBooks() {
        SharedBookService().getRelatedBooks(
            quiz.groupId,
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

    private fun applyRelatedBooks(relatedBooks: List<Book>) {
        mutableUiState.value = mutableUiState.value.copy(
            relatedBooks = relatedBooks.map { it.copy(visibility = Visibility.GONE) }
        )
        clearRedirectState()
    }

    private fun showScreenOnError(error: Throwable) {
        clearRedirectState();
    }
    private fun hideLoadingOnFinish() {
        dismissSelf()
    }

    private fun applyRewardData(booksPendingReward: List<Pair<String, BookInventory>>) {
        // Only the first pending entry for this quiz's group is used. It is removed from BookStore
        // once applied, so each reward is taken once.
        val rewardData = booksPendingReward.firstOrNull { it.first == quiz.groupId }
        if (rewardData != null) {
            mutableUiState.value = mutableUiState.value.copy(rewardData = rewardData.second)
            BookStore.removePendingBook(quiz.groupId)
        }
    }

    private fun logQuizScore(
        quiz: QuizJsonModel,
        scorePercent: Float,
        logger: StatsLogger
    ) {
        logger.logQuizNavigation(
            combinedId = quiz.groupId,
            value = scorePercent.roundToInt(),
            seriesId = SessionTracker.getCurrentSeriesId()
        )
    }

    private fun logRetakeQuiz(logger: StatsLogger) {
        logger.logAnswer(
            screen = SharedStatsEvent.ACTION_QUIZ_RETAKE,
        )
    }

    private fun logSeeAnswers(logger: StatsLogger) {
        logger.logAnswer(
            screen = SharedStatsEvent.ACTION_QUIZ_SEE_ANSWERS,
        )
    }

    private fun createEmptyBookInfo(): BookInfo {
        return BookInfo()
    }

    private fun emptyListOnError(error: Throwable): List<Book> {
        return emptyList()
    }
}
