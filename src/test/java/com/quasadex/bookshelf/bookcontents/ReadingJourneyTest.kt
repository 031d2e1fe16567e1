package com.quasadex.bookshelf.bookcontents

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.activities.GridViewActivity
import com.quasadex.bookshelf.bookinfo.BookDetailsFragment
import com.quasadex.bookshelf.quiz.intro.QuizIntroFragment
import com.quasadex.bookshelf.quiz.questions.QuizAllAnswersFragment
import com.quasadex.bookshelf.quiz.questions.QuizQuestionsFragment
import com.quasadex.bookshelf.quiz.summary.QuizSummaryFragment
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.StringResolver
import com.quasadex.shared.configuration.DevSettings
import com.quasadex.shared.viewmodels.BookExitCardViewModel
import com.telnetro.readingsystem.base.TelnetroReadingSystemView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowChoreographer
import stubserver.RendererStandIn
import testsupport.AppLaunch
import testsupport.allFragments

/**
 * Reading a book from the start, through GridViewActivity on the back-end and renderer stand-ins: its details, Read,
 * its pages, a word's dictionary card, the end card, the quiz it opens and back out of it, and the continue-reading card on opening it again.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = [35], application = AppLaunch.TestApp::class, shadows = [RendererStandIn::class])
class ReadingJourneyTest {
    @get:Rule
    val app = AppLaunch()
    private val quizNoAnimation = DevSettings.quizNoAnimationQuestions
    private lateinit var activity: GridViewActivity
    private val screen get() = ComposeHost.of(activity.window.decorView)

    @After
    fun tearDown() {
        DevSettings.quizNoAnimationQuestions = quizNoAnimation
        ShadowChoreographer.reset()
    }

    private fun shows(vararg texts: String) = screen.texts().containsAll(texts.toList())

    private fun settle(what: String, done: () -> Boolean) = try {
        app.settle(what, done)
    } catch (e: IllegalStateException) {
        throw AssertionError("${e.message}; shown: ${screen.texts()}")
    }

    /** Taps [text] once the screen shows it clickable. */
    private fun tap(text: String) = settle(text) { runCatching { screen.click(text) }.isSuccess }

    private inline fun <reified T : Fragment> open() = allFragments(activity.supportFragmentManager).filterIsInstance<T>().lastOrNull { it.view != null }

    /** Opens the book from its details with Read, until the reader has its pages. */
    private fun read(): EpubBookContentsFragment {
        settle("the book's details") { runCatching { ComposeHost.of(open<BookDetailsFragment>()!!.requireView()).click("read_myself") }.isSuccess }
        settle("the reader") { open<EpubBookContentsFragment>() != null }
        val reader = open<EpubBookContentsFragment>()!!
        settle("the first page") { reader.getBookContentsViewModel().state.value == EpubBookContentsViewModel.State.INITIALIZED }
        return reader
    }

    @Test
    fun aBookIsReadFromItsDetailsThroughItsPagesAndEndCardToItsQuiz() {
        StringResolver.setResolver { if (it == "quiz_summary_your_score") "Your score: %@%" else it } // texts shown as their resource names
        DevSettings.quizNoAnimationQuestions = true // answers reported as tapped: the feedback animations wait in real time
        activity = app.start(token = "tok-teacher")
        ShadowChoreographer.setPaused(true) // frames only as the clock moves: the screens animate for ever
        settle("the home's covers") { screen.layout(); runCatching { screen.clickDescribed("Fox Finds a Friend") }.isSuccess }
        var reader = read()
        var model = reader.getBookContentsViewModel()
        var page = reader.requireView().requireViewById<TelnetroReadingSystemView>(R.id.reading_system_view).getWebView()!!

        // The first page (the title), with the book's table of contents (one chapter, the title, at its start).
        assertEquals(0, model.page.value!!.index)
        assertEquals(mapOf(0 to "Fox Finds a Friend"), model.chapterTitles)
        assertEquals(View.VISIBLE, reader.requireView().requireViewById<View>(R.id.reading_system_view).visibility)

        // A swipe to the next page: "The fox ran to the river.", after the title's 18 characters and a line break.
        app.touch(page, 300f, 400f, 100f)
        settle("the second page") { model.page.value!!.index == 19 }

        // Left and opened again, the book offers to continue on that page.
        reader.requireView().requireViewById<View>(R.id.leave_book_button).performClick()
        settle("the book's details") { open<EpubBookContentsFragment>() == null }
        reader = read()
        settle("the continue-reading card") { open<ContinueReadingFragment>() != null && shows("continue_reading", "start_from_beginning") }
        ComposeHost.of(open<ContinueReadingFragment>()!!.requireView()).clickPicture(R.drawable.continue_reading) // its resume picture
        settle("the card answered") { open<ContinueReadingFragment>() == null && !shows("continue_reading") }
        model = reader.getBookContentsViewModel()
        page = reader.requireView().requireViewById<TelnetroReadingSystemView>(R.id.reading_system_view).getWebView()!!
        val renderer = Shadow.extract<RendererStandIn>(page)
        settle("the page it was left on") { model.page.value!!.index == 19 && renderer.placeOf("river") != null }

        // In tap mode, a tap on a word opens the dictionary's card: the word, with its entry's tabs from the back end.
        reader.requireView().requireViewById<View>(R.id.previous_button).performClick()
        settle("tap mode") { model.isDictionaryEnabled() }
        settle("the word's annotations") { renderer.sent("IAnnotationLayerCreateViewAnnotationsNotification").size >= 6 }
        val (x, y) = renderer.placeOf("river")!!
        app.touch(page, x, y)
        settle("the dictionary card") { shows("river", "Dictionary", "Thesaurus") }
        settle("the word's meanings") { shows("Meanings", "A large stream of water.") }
        tap("Thesaurus")
        settle("the word's synonyms") { shows("Synonyms", "brook") }
        reader.requireView().requireViewById<View>(R.id.arrow_button).performClick() // tap mode off, and the card with it

        // The last page, then a swipe past its end: the end card, whose quiz button opens the quiz.
        app.touch(page, 300f, 400f, 100f)
        settle("the last page") { model.page.value!!.index == 45 }
        app.touch(page, 300f, 400f, 100f)
        // Its loader takes the taps until the card has loaded (which sets the rating afresh).
        val endCard = ViewModelProvider(reader)[BookExitCardViewModel::class.java]
        settle("the end card") { "rate_book" in screen.texts() && !endCard.uiState.value.loaderShowing }
        ComposeHost.of(open<BookExitCardFragment>()!!.requireView()).clickPicture(R.drawable.thumbs_up)
        tap("submit")
        tap("start_quiz")

        // The quiz: its intro, its two questions (one answered wrong), the summary's score and all answers.
        settle("the quiz intro") { open<QuizIntroFragment>() != null && shows("Fox quiz", "What did the fox do?") }
        tap("quiz_start")
        settle("the questions") { open<QuizQuestionsFragment>() != null && shows("Where did the fox run?", "To the river", "To the moon") }
        tap("To the moon")
        settle("the second question") { shows("Who did the fox meet?", "A frog") }
        tap("A frog")
        settle("the summary") { open<QuizSummaryFragment>() != null && "Your score: 50%" in screen.texts() }
        tap("quiz_see_answers")
        settle("all answers") { open<QuizAllAnswersFragment>() != null && run { screen.layout(); shows("Where did the fox run?", "To the river", "Who did the fox meet?", "A frog") } }

        // Back, a screen at a time: all answers, the summary (a retake), the questions, the intro; then the book's details below.
        for (left in listOf(QuizAllAnswersFragment::class, QuizSummaryFragment::class, QuizQuestionsFragment::class, QuizIntroFragment::class)) {
            settle("back on ${left.simpleName}") { !activity.backStack.hasPendingWork() }
            activity.onBackPressed()
            settle("${left.simpleName} left") { allFragments(activity.supportFragmentManager).none { left.isInstance(it) && it.view != null } }
        }
        settle("the book's details") { activity.backStack.topFragmentClass == BookDetailsFragment::class.java && open<BookDetailsFragment>() != null }
    }
}
