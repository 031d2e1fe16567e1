/*
 * Loads the quiz for a book, shows its intro details and starts it. loadQuizForBook runs the book
 * service request on the IO scheduler and handles results on the main scheduler. A non-null quiz
 * is stored in quiz, logged as an intro navigation and copied into the UI state. An absent quiz or
 * a failed request both end in showLoadError, which emits an error key, redirects back and
 * reports. startQuiz relies on quiz having been set by a successful load, and it sends that quiz
 * along with the QUIZ_QUESTIONS redirect.
 */
package com.quasadex.shared.viewmodels

import com.apollographql.apollo.api.Optional
import app.common.BillingStatus
import app.common.CoverSelector
import app.common.LayoutVariant
import app.common.SessionIdHolder
import com.quasadex.shared.viewmodels.RedirectEvent
import app.quiz.QuizJsonModel
import com.badoo.reaktive.disposable.Disposable
import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.badoo.reaktive.single.doOnAfterError
import com.badoo.reaktive.single.doOnAfterFinally
import com.badoo.reaktive.single.doOnAfterSuccess
import com.badoo.reaktive.single.doOnBeforeSubscribe
import com.badoo.reaktive.single.observeOn
import com.badoo.reaktive.single.subscribe
import com.badoo.reaktive.single.subscribeOn
import com.quasadex.shared.QuizIntroStrings
import com.quasadex.shared.bookinventory.SharedBookService
import com.quasadex.shared.services.AuthEventBus
import com.quasadex.shared.stats.AnalyticsReporter
import com.quasadex.shared.stats.AnalyticsTracker
import com.quasadex.shared.stats.QuizStatsLogger
import com.quasadex.shared.stats.SharedStatsEvent
import com.quasadex.shared.utils.LayoutType

class QuizIntroViewModel :
    BaseViewModel<QuizIntroViewModel.UiState, QuizIntroViewModel.RedirectType>(UiState(), RedirectType.NONE) {

    /**
     * Assigned only in handleQuizLoaded; reading it before a successful load throws
     * UninitializedPropertyAccessException, so startQuiz must not run earlier.
     */
    lateinit var quiz: QuizJsonModel

    data class UiState(
        val screenVisible: Boolean = false,
        val screenWidthPercentage: BillingStatus = BillingStatus(1f, 0.8f, 0.7f, 0.7f),
        val illustrationWidthPercentage: BillingStatus = BillingStatus(0.55f, 0.3f, 0.45f, 0.45f),
        val startQuizBtnWidthPercentage: BillingStatus = BillingStatus(1f, 0.35f, 0.5f, 0.4f),
        val layoutType: LayoutVariant = LayoutVariant(
            LayoutType.VERTICAL, LayoutType.HORIZONTAL,
            LayoutType.VERTICAL, LayoutType.HORIZONTAL
        ),
        val title: String = "",
        val questionsCount: Int = 0,
        val aboutTheQuiz: String = "",
        val passPercentage: Int = 0,
        val cover: String = "",
        val coverSizes: Map<String, String> = linkedMapOf()
    ) {
        fun getCoverForWidth(width: Int): String {
            return CoverSelector.getCover(width, cover, coverSizes)
        }
    }

    data class QuizQuestionsRedirectParams(val quiz: QuizJsonModel)
    enum class RedirectType { NONE, GO_BACK, QUIZ_QUESTIONS }

    private val lazyState = lazy { createState() }
    val state get() = lazyState.value
    private fun createState() = QuizIntroStrings()

    /**
     * Receives the service's Optional result; both an absent value and a null inside it are
     * treated as a load failure.
     */
    private fun handleQuizLoaded(bookId: String, it: Optional<QuizJsonModel?>) {
        val nullableQuiz = it.getOrNull()
        if (nullableQuiz != null) {
            quiz = nullableQuiz
            // The intro navigation is recorded twice: once through the quiz's logger when it
            // arrives asynchronously, and once right away through AnalyticsTracker.
            val quizLoggerSingle = AnalyticsTracker.dashboard.loggerFor(quiz.quizId)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
            quizLoggerSingle.subscribe(onSuccess = ::logIntroNavigation)
            AnalyticsTracker.trackQuizEvent(SharedStatsEvent.NAVIGATION_QUIZ_INTRO, quiz.quizId)
            // screenVisible is switched on only here, so the intro stays hidden after a failed
            // load; if the pass percentage is fractional, toInt drops the fraction, e.g. 66.7
            // shows as 66.
            mutableUiState.value = mutableUiState.value.copy(
                screenVisible = true,
                title = quiz.title,
                questionsCount = quiz.questions.size,
                aboutTheQuiz = quiz.description,
                passPercentage = quiz.passPercentage.toInt(),
                cover = quiz.illustrationUrl,
                coverSizes = quiz.illustrationVariants
            )
        } else {
            showLoadError("getQuizForBookId: $bookId went boom!")
        }
    }

    private fun logIntroNavigation(logger: QuizStatsLogger) {
        logger.logQuizEvent(SharedStatsEvent.NAVIGATION_QUIZ_INTRO)
    }

    /**
     * Emits the secondary error signal before taking the shared error path, so a failed request
     * sends both that signal and the failed_to_load_quiz key.
     */
    private fun handleLoadError(e: Throwable) {
        AuthEventBus.emitSecondError()
        showLoadError("getQuizForBookId failed doOnAfterError: ${e.message}")
    }

    private fun finishLoading() {
        dismissSelf()
    }

    private fun logQuizStart(logger: QuizStatsLogger) {
        logger.logQuizEvent(SharedStatsEvent.ACTION_QUIZ_START)
    }

    private fun onLoadStarted(it: Disposable) {
        dismissAfterRedirect()
    }

    fun goBack() {
        redirectSubject.onNext(
            RedirectEvent(RedirectType.GO_BACK)
        )
    }

    /**
     * Unlike the logger subscription in handleQuizLoaded, this one sets no schedulers. The session
     * id is refreshed before the QUIZ_QUESTIONS redirect is emitted, and the redirect carries the
     * loaded quiz as its parameters.
     */
    fun startQuiz() {
        AnalyticsTracker.dashboard.loggerFor(quiz.quizId)
            .subscribe(onSuccess = ::logQuizStart)
        SessionIdHolder.refreshId()
        redirectSubject.onNext(
            RedirectEvent(RedirectType.QUIZ_QUESTIONS, QuizQuestionsRedirectParams(quiz))
        )
    }

    /**
     * Shared by the null-result and error paths: it emits the error key, sends GO_BACK, and then
     * reports the given text only if a reporter handle is available.
     */
    private fun showLoadError(errorText: String) {
        AuthEventBus.emit("failed_to_load_quiz")
        redirectSubject.onNext(
            RedirectEvent(RedirectType.GO_BACK)
        )
        AnalyticsReporter.handle()?.report(errorText)
    }

    /**
     * Callback order for each request: onLoadStarted on subscription, then either handleQuizLoaded
     * or handleLoadError, and finishLoading after either outcome; every call creates a new
     * SharedBookService.
     */
    fun loadQuizForBook(bookId: String) {
        SharedBookService().getQuizForBookId(bookId)
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .doOnBeforeSubscribe(::onLoadStarted)
            .doOnAfterSuccess { handleQuizLoaded(bookId, it) }
            .doOnAfterError(::handleLoadError)
            .doOnAfterFinally(::finishLoading)
            .subscribe()
    }
}
