/*
 * Walks a teacher through the app with night qualifiers and paused frames, using the rule's settle
 * to wait on conditions and ComposeHost to read and click texts. On each screen it draws that
 * screen's view, records the contrast of every text against what is behind it, and requires a few
 * named texts to be present. Low-contrast texts are collected instead of failing at once, so one
 * final assertion lists every unreadable text from every screen. The route covers the home, the
 * dashboard, a book's details, reading with the continue-reading card, the end card with a rating,
 * the quiz intro, a question and the summary.
 */
package com.quasadex.bookshelf.activities

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.bookcontents.BookExitCardFragment
import com.quasadex.bookshelf.bookcontents.ContinueReadingFragment
import com.quasadex.bookshelf.bookcontents.EpubBookContentsFragment
import com.quasadex.bookshelf.bookcontents.EpubBookContentsViewModel
import com.quasadex.bookshelf.bookinfo.BookDetailsFragment
import com.quasadex.bookshelf.quiz.intro.QuizIntroFragment
import com.quasadex.bookshelf.quiz.questions.QuizQuestionsFragment
import com.quasadex.bookshelf.quiz.summary.QuizSummaryFragment
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.configuration.DevSettings
import com.quasadex.shared.viewmodels.BookExitCardViewModel
import com.telnetro.readingsystem.base.TelnetroReadingSystemView
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowChoreographer
import stubserver.RendererStandIn
import testsupport.AppLaunch
import testsupport.allFragments
import testsupport.contrasts
import java.io.File

/**
 * With the phone in dark mode, a teacher goes from the start through the home, the dashboard, a book's details, its
 * continue-reading card, its end card and its quiz to the summary: every text on each screen reads on what is behind it.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the window is drawn to read the colours behind the texts
@Config(sdk = [35], application = AppLaunch.TestApp::class, qualifiers = "w411dp-h891dp-port-night-mdpi", shadows = [RendererStandIn::class])
class DarkModeTest {
    @get:Rule
    val app = AppLaunch()
    /**
     * The setting is process-wide; its value is saved when the test is built so that tearDown can
     * restore it after the test turns it on.
     */
    private val quizNoAnimation = DevSettings.quizNoAnimationQuestions
    private lateinit var activity: GridViewActivity
    private val screen get() = ComposeHost.of(activity.window.decorView)
    /**
     * Filled by check on every screen and asserted empty only at the end.
     */
    private val unreadable = mutableListOf<String>()

    @After
    fun tearDown() {
        DevSettings.quizNoAnimationQuestions = quizNoAnimation
        ShadowChoreographer.reset()
    }

    private fun shows(vararg texts: String) = screen.texts().containsAll(texts.toList())
    /**
     * An IllegalStateException from the wait is rethrown as an assertion failure that also lists
     * the texts on screen when the wait gave up.
     */
    private fun settle(what: String, done: () -> Boolean) = try {
        app.settle(what, done)
    } catch (e: IllegalStateException) {
        throw AssertionError("${e.message}; shown: ${screen.texts()}")
    }
    /**
     * Retries the click until it stops throwing, so a text that is not yet shown or not yet
     * clickable is waited for instead of failing the test.
     */
    private fun tap(text: String) = settle(text) { runCatching { screen.click(text) }.isSuccess }
    /**
     * Returns the last fragment of type T that has a view, or null until one exists.
     */
    private inline fun <reified T : Fragment> open() = allFragments(activity.supportFragmentManager).filterIsInstance<T>().lastOrNull { it.view != null }

    /** Notes each text of [view]'s screen under 4.5 against what is behind it, having seen [named] among them; draws the window to target/dark/[name].png. */
    private fun check(name: String, view: View, vararg named: String) {
        val texts = contrasts(view, File("target/dark/$name.png"))
        println("$name: $texts")
        named.forEach { t -> assertTrue("$name shows \"$t\": $texts", texts.any { it.text == t }) }
        unreadable += texts.filter { it.ratio < 4.5 }.map { "$name: $it" }
    }

    private fun read(): EpubBookContentsFragment {
        // Clicks Read myself once the click succeeds, then waits for the reader's view model to
        // reach INITIALIZED before returning the fragment.
        settle("the book's details") { runCatching { ComposeHost.of(open<BookDetailsFragment>()!!.requireView()).click("Read myself") }.isSuccess }
        settle("the first page") { open<EpubBookContentsFragment>()?.getBookContentsViewModel()?.state?.value == EpubBookContentsViewModel.State.INITIALIZED }
        return open<EpubBookContentsFragment>()!!
    }

    private fun swipe(page: View) = app.touch(page, 300f, 400f, 100f)

    @Test
    fun aTeachersScreensReadInDarkModeFromTheHomeToTheQuizSummary() {
        DevSettings.quizNoAnimationQuestions = true // answers reported as tapped: the feedback animations wait in real time
        activity = app.start(token = "tok-teacher")
        ShadowChoreographer.setPaused(true) // frames only as the clock moves: the screens animate for ever
        val home = activity.requireViewById<View>(R.id.home_fragment_container)
        settle("the home") { screen.layout(); shows("Show all", "Animals", "Search") }
        check("home", home, "Show all", "Animals", "Search")

        // Goes to the dashboard tab and back to home through the tab views' click handlers.
        activity.requireViewById<View>(R.id.dashboard_tab).performClick()
        settle("the dashboard's goal") { shows("Dashboard segment report", "20 minutes a day") }
        check("dashboard", activity.requireViewById(R.id.dashboard_fragment_container), "Dashboard segment report", "20 minutes a day")
        activity.requireViewById<View>(R.id.home_tab).performClick()

        // Covers are found by content description, not by text, and the wait retries until the
        // cover is present and clickable.
        settle("the home's covers") { screen.layout(); runCatching { screen.clickDescribed("Fox Finds a Friend") }.isSuccess }
        settle("the book's details") { open<BookDetailsFragment>() != null && shows("English", "Level", "About") }
        check("details", open<BookDetailsFragment>()!!.requireView(), "English", "Level", "About")

        // Read, left on the second page and opened again: the continue-reading card.
        var reader = read()
        swipe(reader.requireView().requireViewById<TelnetroReadingSystemView>(R.id.reading_system_view).getWebView()!!)
        // Waits for the view model's page index to change, so the swipe is known to have landed
        // before the book is left.
        settle("the second page") { reader.getBookContentsViewModel().page.value!!.index == 19 }
        reader.requireView().requireViewById<View>(R.id.leave_book_button).performClick()
        // Waits until the reader is gone and the back stack has no pending work, so the next read
        // starts from the details screen.
        settle("the book's details") { open<EpubBookContentsFragment>() == null && !activity.backStack.hasPendingWork() }
        reader = read()
        settle("the continue-reading card") { open<ContinueReadingFragment>() != null && shows("Start from the beginning") }
        check("continue-reading", open<ContinueReadingFragment>()!!.requireView(), "Start from the beginning")

        // On from there past the last page: the end card, whose quiz button opens the quiz.
        ComposeHost.of(open<ContinueReadingFragment>()!!.requireView()).clickPicture(R.drawable.continue_reading) // its resume picture
        // The card must be gone and the back stack idle before the reader's model and web view are
        // fetched.
        settle("the card answered") { open<ContinueReadingFragment>() == null && !activity.backStack.hasPendingWork() }
        val model = reader.getBookContentsViewModel()
        val page = reader.requireView().requireViewById<TelnetroReadingSystemView>(R.id.reading_system_view).getWebView()!!
        // Resuming is expected to return to the index that the earlier swipe reached.
        settle("the page it was left on") { model.page.value!!.index == 19 }
        swipe(page)
        settle("the last page") { model.page.value!!.index == 45 }
        swipe(page)
        // The end card's view model is scoped to the reader fragment, so it is fetched through the
        // reader's ViewModelProvider.
        val endCard = ViewModelProvider(reader)[BookExitCardViewModel::class.java]
        // Waiting for the loader to hide as well as for the question keeps the thumbs-up click
        // from landing while the card is still loading.
        settle("the end card") { shows("Did you like the book?") && !endCard.uiState.value.loaderShowing }
        ComposeHost.of(open<BookExitCardFragment>()!!.requireView()).clickPicture(R.drawable.thumbs_up)
        tap("Submit")
        settle("the end card's buttons") { shows("Read again", "Start the quiz") }
        check("end-card", open<BookExitCardFragment>()!!.requireView(), "Read again", "Start the quiz")
        tap("Start the quiz")
        settle("the quiz intro") { open<QuizIntroFragment>() != null && shows("Fox quiz", "Start quiz") }
        check("quiz-intro", open<QuizIntroFragment>()!!.requireView(), "Fox quiz", "Start quiz")
        tap("Start quiz")
        settle("the questions") { open<QuizQuestionsFragment>() != null && shows("Where did the fox run?", "To the moon") }
        check("quiz-question", open<QuizQuestionsFragment>()!!.requireView(), "Where did the fox run?", "To the moon")
        // One answer is tapped for each question, then the summary is awaited.
        tap("To the moon")
        tap("A frog")
        settle("the summary") { open<QuizSummaryFragment>() != null && shows("See answers") }
        check("quiz-summary", open<QuizSummaryFragment>()!!.requireView(), "See answers")

        // Fails once, listing every low-contrast text from all screens, one per line.
        assertTrue("texts under 4.5 on what is behind them:\n" + unreadable.joinToString("\n"), unreadable.isEmpty())
    }
}
