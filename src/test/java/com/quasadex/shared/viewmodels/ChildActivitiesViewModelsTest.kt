/*
 * Exercises the student-side view models: quiz scoring, a fluency assessment upload, a story
 * choice and the dashboard's goals. Each test seeds or reads the stub server's database through
 * server.backend, drives the view model, then polls with await. It idles the main looper where
 * results are posted there. The story store is process-wide, so tearDown resets it to keep one
 * test's storyline out of the next.
 */
package com.quasadex.shared.viewmodels

import app.assessment.ContentAssessment
import com.badoo.reaktive.single.blockingGet
import com.quasadex.shared.assessments.AssmtService
import com.quasadex.shared.bookinventory.SharedBookService
import com.quasadex.shared.cyoa.CyoaStorylineStore
import java.io.File
import java.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.SignedInBackend
import testsupport.await
import testsupport.redirectsOf
import stubserver.list
import stubserver.records

/** The student's activities (quiz score, assessment, story choice, dashboard) as their view models drive them, against the back-end stand-in; ReadingJourneyTest, CyoaJourneyTest and ReadAsAndAvatarScreensTest take the screens' paths. */
@RunWith(RobolectricTestRunner::class)
class ChildActivitiesViewModelsTest {
    @get:Rule
    val backend = SignedInBackend(token = "tok-student", computation = true)
    private val server = backend.server

    @After
    fun tearDown() = CyoaStorylineStore.reset()

    @Test
    fun aFullScoreEarnsTheTopScoreType() {
        // getOrNull()!! fails the test at once if the book has no quiz.
        val quiz = SharedBookService().getQuizForBookId("b-fox-1").blockingGet().getOrNull()!!
        // With every answer right, the summary gets the top score type. It is computed within
        // initialize, since the assertion follows with no wait.
        val summary = QuizSummaryViewModel().apply { initialize(quiz, listOf("q1a", "q2b")) }
        assertEquals(QuizSummaryViewModel.ScoreType.LEVEL_3_WOOOT, summary.uiState.value.scoreType)
    }

    @Test
    fun theFluencyReadingIsUploadedAndTheAssessmentEndsInSuccess() {
        val assessment = AssmtService.fetchActiveAssmt().blockingGet() as ContentAssessment
        val fluency = FluencyAssmtViewModel()
        val redirects = redirectsOf(fluency)
        // The assessment data is given first, and uploadAssessment then starts the flow. The test
        // waits until isWarmup turns false before reading the single text item.
        fluency.setAssessmentData(assessment)
        fluency.uploadAssessment()
        await("the reading text", idleMainLooper = true) { !fluency.uiState.value.isWarmup }
        assertEquals("The fox ran to the river and met a frog.", fluency.uiState.value.text.single().items.single().text)

        // Four known bytes are enough, because the last check only compares what the server stored
        // with what was written.
        val recording = File.createTempFile("fluency", ".wav").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        fluency.uploadFile(recording.path, false, true, 1080, 1920, 0.4f)
        await("the upload", idleMainLooper = true) { redirects.any { it.type == FluencyAssmtViewModel.RedirectType.ASSMT_DONE } }
        // The last redirect carries the finished-assessment data, whose type must be SUCCESS.
        val done = redirects.last().data as FluencyAssmtViewModel.AssessmentFinishedRedirect
        assertEquals(AssmtDoneViewModel.Type.SUCCESS, done.type)
        assertTrue(server.backend.uploadKeys().any { server.backend.upload(it)?.contentEquals(byteArrayOf(1, 2, 3, 4)) == true })
    }

    @Test
    fun aTappedStoryChoiceShowsSelectedAtOnce() {
        CyoaStorylineStore.fetchStorylineId("gs-map").blockingGet()
        // Completes the storyline the store just fetched on the server, so the view model can load
        // its first step.
        server.backend.completePending(CyoaStorylineStore.storylineId!!)
        val story = CyoaStorylineViewModel()
        await("the first step", idleMainLooper = true) { story.uiState.value.items.any { it.id == "start" } }
        val step = story.uiState.value.items.first { it.id == "start" } as CyoaStorylineViewModel.ChoiceGroupItem
        story.onChoiceSelected(step, step.choices[0])
        // Checked with no wait: the choice object itself is marked selected before any server
        // reply.
        assertTrue(step.choices[0].selected)
        val playthrough = server.backend.db.records("playthroughs").single()
        await("the next step", idleMainLooper = true) { playthrough.records("steps").size == 2 } // no call runs on into the next test
    }

    @Test
    fun theDashboardShowsTodaysReadingAgainstTheGoals() {
        val today = LocalDate.now().toString()
        // Seeds today's log for u-student with 600 seconds of reading and one quiz scored 90.
        server.backend.db.records("users").single { it["id"] == "u-student" }.list("log").addAll(listOf(
            mutableMapOf("kind" to "read", "date" to today, "book" to "b-fox-1", "seconds" to 600),
            mutableMapOf("kind" to "quiz", "date" to today, "book" to "b-fox-1", "score" to 90),
        ))
        val dashboard = DashboardViewModel()
        // The goal, the day's figures and the charts each arrive on their own.
        await("the goals and charts", idleMainLooper = true) {
            dashboard.uiState.value.reportsState.let {
                it.statusState.goalInMinutes != 0 && it.goalsState.quizzesCompleted.value == 1 && it.chartsState.chartReadingTime.isNotEmpty()
            }
        }
        val reports = dashboard.uiState.value.reportsState
        // Worked numbers: against a 20-minute goal, 600 seconds read are 10 minutes, giving
        // progress 10/20 = 0.5 and MODERATE. One completed quiz shows progress 0.5. An average
        // score of 90 gives progress 1 and HIGH.
        assertEquals(20, reports.statusState.goalInMinutes)
        assertEquals(DashboardViewModel.GoalsData(10, 0.5f, DashboardViewModel.ReportDailyGoalsProgressLevel.MODERATE), reports.goalsState.bookReadingTime)
        assertEquals(0.5f, reports.goalsState.quizzesCompleted.progress)
        assertEquals(DashboardViewModel.GoalsData(90, 1f, DashboardViewModel.ReportDailyGoalsProgressLevel.HIGH), reports.goalsState.quizzesAverageScore)
    }
}
