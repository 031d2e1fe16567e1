package com.quasadex.bookshelf.quiz

import com.quasadex.bookshelf.fragments.ContactSupportFragmentTest
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import com.badoo.reaktive.scheduler.overrideSchedulers
import com.badoo.reaktive.scheduler.trampolineScheduler
import com.badoo.reaktive.single.blockingGet
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.cyoa.CyoaLobbyFragment
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.bookshelf.ui.screens.QuizIntroScreen
import com.quasadex.bookshelf.ui.screens.QuizQuestionsScreen
import com.quasadex.bookshelf.ui.screens.QuizSummaryScreen
import com.quasadex.shared.StringResolver
import com.quasadex.shared.configuration.AppConfig
import com.quasadex.shared.configuration.SettingsStore
import com.quasadex.shared.cyoa.CyoaStorylineStore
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
import org.robolectric.shadows.ShadowChoreographer
import stubserver.StubServer
import stubserver.ms

/** The child's quiz and story screens on their view models, against the back-end stand-in. */
@RunWith(RobolectricTestRunner::class)
class QuizAndStoryScreensTest {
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
        ShadowChoreographer.reset()
        StringResolver.lookup = null
        CyoaStorylineStore.reset()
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

    private fun roots(v: View): List<RootForTest> = if (v is RootForTest) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } }.orEmpty()

    /** Clicks the cover whose description is [title] (covers show no text). */
    private fun clickCover(root: View, title: String) {
        roots(root).flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
            .first { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(title) == true && it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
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
        questionsScreen.click("To the river")
        await("the second question") { questions.uiState.value.questionIndex == 1 }
        questionsScreen.click("A frog")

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

    @Test
    @OptIn(ExperimentalComposeUiApi::class)
    fun aStoryPickedInTheLobbyOpensItsStorylineAndTakesAChoice() {
        ShadowChoreographer.setPaused(true) // frames only as the clock moves: the story's loader spins for ever
        val controller = Robolectric.buildActivity(ContactSupportFragmentTest.Host::class.java).setup()
        val host = controller.get()
        host.backStack.push(CyoaLobbyFragment())
        val screen = ComposeHost.of(host.window.decorView)
        await("the lobby") { "LATEST STORIES" in screen.texts() }

        clickCover(host.window.decorView, "The Lost Map")
        val deadline = System.currentTimeMillis() + 10_000
        while (CyoaStorylineStore.storylineId == null) check(System.currentTimeMillis() < deadline).also { Thread.sleep(20) }
        await("the first step from the stream") {
            roots(host.window.decorView).forEach { it.measureAndLayoutForTest() } // the list composes its rows when laid out
            "You find an old map in the attic." in screen.texts()
        }
        screen.click("Follow the map")
        val playthrough = server.backend.db.ms("playthroughs").single()
        await("the choice") { playthrough.ms("steps").size == 2 }
        assertEquals(0, playthrough.ms("steps")[0]["choiceIndex"])
        assertEquals("forest", playthrough.ms("steps")[1]["nodeId"])
        controller.pause().stop().destroy() // the loader's frames stop before the choreographer is reset
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }
}
