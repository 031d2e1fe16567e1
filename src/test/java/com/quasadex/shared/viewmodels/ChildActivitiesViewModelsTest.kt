package com.quasadex.shared.viewmodels

import androidx.test.core.app.ApplicationProvider
import app.assessment.ContentAssessment
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import com.badoo.reaktive.scheduler.overrideSchedulers
import com.badoo.reaktive.scheduler.trampolineScheduler
import com.badoo.reaktive.single.blockingGet
import com.quasadex.shared.assessments.AssmtService
import com.quasadex.shared.configuration.AppConfig
import com.quasadex.shared.configuration.SettingsStore
import com.quasadex.shared.db.AppDatabase
import com.quasadex.shared.db.Database
import com.quasadex.shared.cyoa.CyoaStorylineStore
import com.quasadex.shared.user.SharedUserManager
import java.io.File
import java.time.LocalDate
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer
import stubserver.l
import stubserver.ms
import stubserver.n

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

    @Test
    fun theFluencyReadingIsUploadedAndTheAssessmentEndsInSuccess() {
        val assessment = AssmtService.fetchActiveAssmt().blockingGet() as ContentAssessment
        val fluency = FluencyAssmtViewModel()
        val redirects = redirectsOf(fluency)
        fluency.setAssessmentData(assessment)
        fluency.uploadAssessment()
        await("the reading text") { !fluency.uiState.value.isWarmup }
        assertEquals("The fox ran to the river and met a frog.", fluency.uiState.value.text.single().items.single().text)

        val recording = File.createTempFile("fluency", ".wav").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        fluency.uploadFile(recording.path, false, true, 1080, 1920, 0.4f)
        await("the upload") { redirects.any { it.type == FluencyAssmtViewModel.RedirectType.ASSMT_DONE } }
        val done = redirects.last().data as FluencyAssmtViewModel.AssessmentFinishedRedirect
        assertEquals(AssmtDoneViewModel.Type.SUCCESS, done.type)
        assertTrue(server.backend.uploadKeys().any { server.backend.upload(it)?.contentEquals(byteArrayOf(1, 2, 3, 4)) == true })
    }

    @Test
    fun aStoryStepsChoiceIsTakenByTheServer() {
        CyoaStorylineStore.fetchStorylineId("gs-map").blockingGet()
        server.backend.completePending(CyoaStorylineStore.storylineId!!)
        val story = CyoaStorylineViewModel()
        await("the first step") { story.uiState.value.items.any { it.id == "start" } }
        val step = story.uiState.value.items.first { it.id == "start" } as CyoaStorylineViewModel.ChoiceGroupItem
        assertEquals("You find an old map in the attic.", step.text)

        story.onChoiceSelected(step, step.choices[0])
        val playthrough = server.backend.db.ms("playthroughs").single()
        await("the next step") { playthrough.ms("steps").size == 2 }
        assertEquals(0, playthrough.ms("steps")[0]["choiceIndex"])
        assertEquals("forest", playthrough.ms("steps")[1]["nodeId"])
        assertTrue(step.choices[0].selected)
    }

    @Test
    fun anAccessoryIsBoughtWithTokensAndWorn() {
        val avatar = AvatarEditingViewModel()
        val redirects = redirectsOf(avatar)
        avatar.onStart()
        await("the avatar assets") { avatar.uiState.value.categories.isNotEmpty() }
        assertEquals(3, avatar.uiState.value.availableTokens)

        avatar.selectCategory("tops")
        avatar.selectAccessory("top-cape")
        assertEquals("2", avatar.uiState.value.purchaseBar?.price)
        avatar.onPurchaseClicked()
        await("the purchase") { avatar.uiState.value.availableTokens == 1 }
        assertTrue(avatar.uiState.value.saveBtnVisible)

        avatar.onSaveClicked()
        await("the save") { redirects.any { it.type == AvatarEditingViewModel.RedirectType.GO_BACK } }
        val student = server.backend.db.ms("users").single { it["id"] == "u-student" }
        assertEquals(listOf("top-cape"), student["avatar"])
        assertEquals(1, student.n("numberOfTokens"))
    }

    @Test
    fun theDashboardShowsTodaysReadingAgainstTheGoals() {
        val today = LocalDate.now().toString()
        server.backend.db.ms("users").single { it["id"] == "u-student" }.l("log").addAll(listOf(
            mutableMapOf("kind" to "read", "date" to today, "book" to "b-fox-1", "seconds" to 600),
            mutableMapOf("kind" to "quiz", "date" to today, "book" to "b-fox-1", "score" to 90),
        ))
        val dashboard = DashboardViewModel()
        await("the goals and charts") {
            dashboard.uiState.value.reportsState.let { it.goalsState.quizzesCompleted.value == 1 && it.chartsState.chartReadingTime.isNotEmpty() }
        }
        val reports = dashboard.uiState.value.reportsState
        assertEquals(20, reports.statusState.goalInMinutes)
        assertEquals(DashboardViewModel.GoalsData(10, 0.5f, DashboardViewModel.ReportDailyGoalsProgressLevel.MODERATE), reports.goalsState.bookReadingTime)
        assertEquals(0.5f, reports.goalsState.quizzesCompleted.progress)
        assertEquals(DashboardViewModel.GoalsData(90, 1f, DashboardViewModel.ReportDailyGoalsProgressLevel.HIGH), reports.goalsState.quizzesAverageScore)
        assertEquals(10, reports.chartsState.chartReadingTime.last().value)
    }
}
