package com.quasadex.shared.viewmodels

import androidx.test.core.app.ApplicationProvider
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import com.badoo.reaktive.scheduler.overrideSchedulers
import com.badoo.reaktive.scheduler.trampolineScheduler
import com.badoo.reaktive.single.blockingGet
import com.quasadex.shared.configuration.AppConfig
import com.quasadex.shared.configuration.SettingsStore
import com.quasadex.shared.db.AppDatabase
import com.quasadex.shared.db.Database
import com.quasadex.shared.user.SharedUserManager
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer

/** The student's activities (quiz, assessment, story, avatar, dashboard) as their view models drive them, against the back-end stand-in. */
@RunWith(RobolectricTestRunner::class)
class ChildActivitiesViewModelsTest {
    private val server = StubServer.start()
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
    }

    @After
    fun tearDown() {
        SharedUserManager.clearSession(true)
        database.set(previousDatabase)
        server.close()
        overrideSchedulers()
    }

    private fun await(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    private fun <T> redirectsOf(viewModel: BaseViewModel<*, T>) =
        CopyOnWriteArrayList<RedirectEvent<T>>().also { list -> viewModel.redirectObservable.subscribe { list.add(it) } }

    @Test
    fun theQuizIsAnsweredRightAndTheSummaryScoresIt() {
        val intro = QuizIntroViewModel()
        val introRedirects = redirectsOf(intro)
        intro.loadQuizForBook("b-fox-1")
        await("the quiz") { intro.uiState.value.screenVisible }
        assertEquals("Fox quiz", intro.uiState.value.title)
        assertEquals(2, intro.uiState.value.questionsCount)

        intro.startQuiz()
        val quiz = (introRedirects.last().data as QuizIntroViewModel.QuizQuestionsRedirectParams).quiz
        val questions = QuizQuestionsViewModel()
        val questionRedirects = redirectsOf(questions)
        questions.loadQuiz(quiz)
        repeat(2) {
            val state = questions.uiState.value
            questions.selectAnswer(state.questions[state.questionIndex].answers.first { it.points > 0 })
        }
        val answered = questionRedirects.last { it.type == QuizQuestionsViewModel.RedirectType.QUIZ_SUMMARY }.data as QuizQuestionsViewModel.QuizRedirectData
        assertEquals(listOf("q1a", "q2b"), answered.selectedAnswerIds)

        val summary = QuizSummaryViewModel()
        summary.initialize(answered.quiz, answered.selectedAnswerIds)
        assertEquals(100, summary.uiState.value.scorePercentage)
        assertEquals(QuizSummaryViewModel.ScoreType.LEVEL_3_WOOOT, summary.uiState.value.scoreType)
    }
}
