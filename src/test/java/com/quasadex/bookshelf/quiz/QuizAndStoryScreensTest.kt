package com.quasadex.bookshelf.quiz

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.backstack.BackStackActivity
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import com.badoo.reaktive.scheduler.overrideSchedulers
import com.badoo.reaktive.scheduler.trampolineScheduler
import com.badoo.reaktive.single.blockingGet
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.navigation.FragmentContainerView
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.bookshelf.ui.screens.QuizIntroScreen
import com.quasadex.bookshelf.ui.screens.QuizQuestionsScreen
import com.quasadex.bookshelf.ui.screens.QuizSummaryScreen
import com.quasadex.shared.StringResolver
import com.quasadex.shared.configuration.AppConfig
import com.quasadex.shared.configuration.SettingsStore
import com.quasadex.shared.db.AppDatabase
import com.quasadex.shared.db.Database
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.viewmodels.BaseViewModel
import com.quasadex.shared.viewmodels.QuizIntroViewModel
import com.quasadex.shared.viewmodels.QuizQuestionsViewModel
import com.quasadex.shared.viewmodels.QuizSummaryViewModel
import com.quasadex.shared.viewmodels.RedirectEvent
import app.theme2.QuasadexTheme
import androidx.compose.runtime.collectAsState
import org.junit.Assert.assertTrue
import java.time.Duration
import java.util.concurrent.atomic.AtomicReference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.ms

/** The child's quiz and story screens on their view models, against the back-end stand-in. */
@RunWith(RobolectricTestRunner::class)
class QuizAndStoryScreensTest {
    class Host : BackStackActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
            setContentView(FrameLayout(this).apply {
                addView(FragmentContainerView(context).apply { id = R.id.a_girl_activity_container })
                addView(FrameLayout(context).apply { id = R.id.a_girl_loading_overlay })
            })
        }
        override fun onStackEmpty() {}
    }

    private val server = StubServer.start()
    private val texts = mapOf(
        "latest_stories" to "Latest stories", "quiz_questions_count_other" to "%@ questions", "quiz_start" to "Start quiz",
        "quiz_summary_your_score" to "Your score: %@%", "quiz_see_answers" to "See answers",
    )
    private lateinit var database: AtomicReference<AppDatabase?>
    private var previousDatabase: AppDatabase? = null

    @Before
    fun setUp() {
        overrideSchedulers(main = { trampolineScheduler }, io = { trampolineScheduler }, computation = { trampolineScheduler })
        System.setProperty("quasadex.baseUrl", server.baseUrl)
        AppConfig.configure("https://api.example", "com.quasadex.bookshelf", "1.0")
        @Suppress("UNCHECKED_CAST")
        database = Database::class.java.getDeclaredField("database").apply { isAccessible = true }
            .get(Database) as AtomicReference<AppDatabase?>
        previousDatabase = database.getAndSet(
            AppDatabase.create(AndroidSqliteDriver(AppDatabase.Schema, ApplicationProvider.getApplicationContext(), null))
        )
        SettingsStore.userToken = "tok-student"
        SharedUserManager.refreshUserSession(false).blockingGet()
        StringResolver.setResolver { texts[it] }
    }

    @After
    fun tearDown() {
        StringResolver.lookup = null
        SharedUserManager.clearSession(true)
        database.set(previousDatabase)
        server.close()
        overrideSchedulers()
    }

    private fun await(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    private fun <T> redirectsOf(viewModel: BaseViewModel<*, T>) =
        mutableListOf<RedirectEvent<T>>().also { list -> viewModel.redirectObservable.subscribe { list.add(it) } }

    @Test
    fun aQuizGoesFromItsIntroThroughTheAnswersToItsScore() {
        val intro = QuizIntroViewModel().apply { loadQuizForBook("b-fox-1") }
        val introRedirects = redirectsOf(intro)
        await("the quiz") { intro.uiState.value.screenVisible }
        val introScreen = ComposeHost.show {
            QuasadexTheme { QuizIntroScreen(false, false, intro.uiState.collectAsState().value, intro.state, intro::startQuiz, intro::goBack) }
        }
        assertTrue(introScreen.texts().toString(), introScreen.texts().containsAll(listOf("Fox quiz", "2 questions", "What did the fox do?")))
        introScreen.click("Start quiz")

        val quiz = (introRedirects.last().data as QuizIntroViewModel.QuizQuestionsRedirectParams).quiz
        val questions = QuizQuestionsViewModel().apply { loadQuiz(quiz) }
        val questionRedirects = redirectsOf(questions)
        val questionsScreen = ComposeHost.show {
            QuasadexTheme { QuizQuestionsScreen(false, false, questions.uiState.collectAsState().value.copy(animationsEnabled = false), questions.coordinator, questions::selectAnswer, questions::exitQuiz) }
        }
        assertTrue(questionsScreen.texts().containsAll(listOf("Where did the fox run?", "To the river", "To the moon")))
        repeat(2) { questions.uiState.value.run { questions.selectAnswer(this.questions[questionIndex].answers.first { it.points > 0 }) } }

        await("the answers") { questionRedirects.last().type == QuizQuestionsViewModel.RedirectType.QUIZ_SUMMARY }
        val answered = questionRedirects.last().data as QuizQuestionsViewModel.QuizRedirectData
        val summary = QuizSummaryViewModel().apply { initialize(answered.quiz, answered.selectedAnswerIds) }
        val summaryRedirects = redirectsOf(summary)
        await("the related books") { summary.uiState.value.screenVisible }
        val summaryScreen = ComposeHost.show {
            QuasadexTheme {
                QuizSummaryScreen(false, false, summary.uiState.collectAsState().value, summary.strings, summary::openAllAnswers,
                    summary::goBack, summary::clearQuizFlow, summary::openBookDetails, summary::openCurrentBookDetails)
            }
        }
        assertTrue(summaryScreen.texts().toString(), "Your score: 100%" in summaryScreen.texts())
        summaryScreen.click("See answers")
        assertEquals(QuizSummaryViewModel.RedirectType.ALL_ANSWERS, summaryRedirects.last().type)
    }
}
