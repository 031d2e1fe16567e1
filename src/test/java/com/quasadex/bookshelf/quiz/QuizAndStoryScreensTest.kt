package com.quasadex.bookshelf.quiz

import androidx.fragment.app.Fragment
import com.quasadex.bookshelf.quiz.intro.QuizIntroFragment
import com.quasadex.bookshelf.quiz.questions.QuizAllAnswersFragment
import com.quasadex.bookshelf.quiz.questions.QuizQuestionsFragment
import com.quasadex.bookshelf.quiz.summary.QuizSummaryFragment
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.StringResolver
import com.quasadex.shared.configuration.DevSettings
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.ScreenHost
import testsupport.SignedInBackend
import testsupport.awaitTop
import testsupport.settle
import testsupport.settleUntil
import testsupport.topOf

/** The child's quiz screens, opened as the reader's end card opens them, against the back-end stand-in (the story lobby is CyoaJourneyTest's). */
@RunWith(RobolectricTestRunner::class)
class QuizAndStoryScreensTest {
    @get:Rule
    val backend = SignedInBackend(token = "tok-student", computation = true)
    private val screens = ScreenHost()
    private val host = screens.activity
    private lateinit var root: Fragment
    private val quizNoAnimation = DevSettings.quizNoAnimationQuestions
    private val texts = mapOf(
        "quiz_questions_count_other" to "%@ questions", "quiz_start" to "Start quiz",
        "quiz_summary_your_score" to "Your score: %@%", "quiz_see_answers" to "See answers",
    )

    /** The screen on top, read through its own view. */
    private val screen get() = ComposeHost.of(topOf(root).requireView())

    @Before
    fun setUp() {
        StringResolver.setResolver { texts[it] ?: it }
    }

    @After
    fun tearDown() {
        screens.close()
        DevSettings.quizNoAnimationQuestions = quizNoAnimation
    }

    /** Settles until [done] holds, failing with the texts on top when it doesn't. */
    private fun until(done: () -> Boolean) = settleUntil(done).also { assertTrue(ComposeHost.of(host.window.decorView).texts().toString(), done()) }

    private fun shows(vararg shown: String) = screen.texts().containsAll(shown.toList())

    private fun answer(answer: String, next: String) {
        screen.click(answer)
        until { next in screen.texts() }
    }

    @Test
    fun aQuizGoesFromItsIntroThroughTheAnswersToItsScoreAndAllAnswers() {
        // Answers are reported as tapped, as the developers' quiz switch sets it: the feedback animations wait in real time.
        DevSettings.quizNoAnimationQuestions = true
        root = QuizIntroFragment.newInstance("b-fox-1") // as the reader's end card pushes it
        host.backStack.push(root)
        settle()
        until { shows("Fox quiz", "2 questions", "What did the fox do?") }
        screen.click("Start quiz")

        awaitTop(root, QuizQuestionsFragment::class.java)
        until { shows("Where did the fox run?", "To the river", "To the moon") }
        answer("To the river", "A frog")
        answer("A frog", "See answers")

        awaitTop(root, QuizSummaryFragment::class.java)
        until { "Your score: 100%" in screen.texts() }
        screen.click("See answers")
        awaitTop(root, QuizAllAnswersFragment::class.java)
        until { screen.layout(); shows("Where did the fox run?", "To the river", "Who did the fox meet?", "A frog") } // the list composes its rows when laid out
    }
}
