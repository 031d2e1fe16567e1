/*
 * Places the bare Reader fragment from ReadInactivityCardFragmentTest on the host's back stack,
 * then pushes each card onto the reader's child back stack. The test reads each card's view model
 * from the reader's store and listens to its events. The rating is checked in the
 * SignedInBackend's stored user record rather than on screen.
 */
package com.quasadex.bookshelf.bookcontents

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import app.book2.GridItem
import com.badoo.reaktive.observable.subscribe
import com.quasadex.bookshelf.fragments.ContactSupportFragmentTest
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.StringResolver
import com.quasadex.shared.viewmodels.BookExitCardViewModel
import com.quasadex.shared.viewmodels.BookExitCardViewModel.RedirectType
import com.quasadex.shared.viewmodels.RedirectEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.asRecord
import testsupport.SignedInBackend

/**
 * The end card over a finished book: its rating reaches the back end and its buttons redirect the reader;
 * the continue-reading card over a book opened part-way signals the reader.
 */
@RunWith(RobolectricTestRunner::class)
class BookExitCardFragmentTest {
    @get:Rule
    val backend = SignedInBackend()

    /**
     * Two seconds of clock per step, enough for the back-end round trip the rating makes.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))

    @After
    fun tearDown() {
        StringResolver.lookup = null
    }

    @Test
    fun aLikeGoesToTheServerThenWellDoneButtonsRedirectTheReader() {
        StringResolver.setResolver {
            mapOf("rate_book" to "Did you like the book?", "submit" to "Submit", "book_read" to "You read the book!",
                "read_again" to "Read again", "start_quiz" to "Start the quiz")[it]
        }
        val host = Robolectric.buildActivity(ContactSupportFragmentTest.Host::class.java).setup().get()
        val reader = ReadInactivityCardFragmentTest.Reader()
        host.backStack.push(reader)
        settle()
        // The view model is taken from the reader before the card is pushed. The redirect check
        // only passes if the card uses this same instance.
        val card = ViewModelProvider(reader)[BookExitCardViewModel::class.java]
        val redirects = mutableListOf<RedirectEvent<RedirectType>>()
        // Every emitted event is kept, including NONE ones, which are filtered out at the end.
        card.redirectObservable.subscribe { redirects += it }
        // progress 1f marks the book as finished. "partial-e1" is the key under which the feedback
        // is later read back.
        reader.childFragmentBackStack.push(BookExitCardFragment.newInstance(GridItem(id = "b-fox-1", quizId = "q-fox-1", progress = 1f), "partial-e1"))
        settle()

        val screen = ComposeHost.of(host.window.decorView)
        assertTrue(screen.texts().toString(), screen.texts().contains("Did you like the book?"))
        // Index 1 skips the close button, which is the first unlabelled node.
        screen.clickUnlabelled(1) // the thumbs up, after the close button
        settle()
        // The user's feedback map is keyed by the id passed to newInstance; a like is stored with
        // value 10.
        val feedback = backend.server.backend.users().single { it["id"] == "u-parent" }["feedback"]?.asRecord()?.get("partial-e1")?.asRecord()
        assertEquals(10, (feedback!!["value"] as Number).toInt())

        screen.click("Submit")
        settle()
        assertTrue(screen.texts().toString(), screen.texts().contains("You read the book!"))
        screen.click("Read again")
        screen.click("Start the quiz")
        // Order matters: READ_AGAIN first, then QUIZ_INTRO carrying the quizId "q-fox-1" given in
        // the GridItem.
        assertEquals(listOf(RedirectEvent(RedirectType.READ_AGAIN), RedirectEvent(RedirectType.QUIZ_INTRO, "q-fox-1")), redirects.filter { it.type != RedirectType.NONE })
    }

    @Test
    fun startingOverFromTheContinueReadingCardReachesTheReader() {
        StringResolver.setResolver { mapOf("start_from_beginning" to "Start from the beginning")[it] }
        val host = Robolectric.buildActivity(ContactSupportFragmentTest.Host::class.java).setup().get()
        val reader = ReadInactivityCardFragmentTest.Reader()
        host.backStack.push(reader)
        settle()
        var startOvers = 0
        // The counter counts emissions of the secondary items; one click must produce exactly one.
        ViewModelProvider(reader)[ContinueReadingCardViewModel::class.java].getSecondaryItems().observeForever { startOvers++ }
        // progress 0.5f is a book opened part-way, which is the case for the continue-reading
        // card.
        reader.childFragmentBackStack.push(ContinueReadingFragment.newInstance(GridItem(id = "b-fox-1", progress = 0.5f)))
        settle()
        ComposeHost.of(host.window.decorView).click("Start from the beginning")
        assertEquals(1, startOvers)
    }
}
