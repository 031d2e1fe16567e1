package com.quasadex.bookshelf.quiz

import com.quasadex.bookshelf.cyoa.CyoaLobbyFragment
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.StringResolver
import com.quasadex.shared.cyoa.CyoaStorylineStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import stubserver.ms
import testsupport.ScreenHost
import testsupport.SignedInBackend
import testsupport.await
import testsupport.settleUntil

/** The story lobby against the back-end stand-in (the quiz's screens are `bookcontents.ReadingJourneyTest`'s, from the reader's end card). */
@RunWith(RobolectricTestRunner::class)
class QuizAndStoryScreensTest {
    @get:Rule
    val backend = SignedInBackend(token = "tok-student", computation = true)
    private val screens = ScreenHost()
    private val host = screens.activity
    private val texts = mapOf("latest_stories" to "Latest stories")

    @Before
    fun setUp() {
        StringResolver.setResolver { texts[it] ?: it }
    }

    @After
    fun tearDown() {
        screens.close()
        ShadowChoreographer.reset()
        CyoaStorylineStore.reset()
    }

    /** Settles until [done] holds, failing with the texts on top when it doesn't. */
    private fun until(done: () -> Boolean) = settleUntil(done).also { assertTrue(ComposeHost.of(host.window.decorView).texts().toString(), done()) }

    @Test
    fun aStoryPickedInTheLobbyOpensItsStorylineAndTakesAChoice() {
        ShadowChoreographer.setPaused(true) // frames only as the clock moves: the story's loader spins for ever
        host.backStack.push(CyoaLobbyFragment())
        val screen = ComposeHost.of(host.window.decorView) // the story opens over the lobby
        until { "LATEST STORIES" in screen.texts() }

        screen.clickDescribed("The Lost Map") // covers show no text
        await("the storyline") { CyoaStorylineStore.storylineId != null }
        until {
            screen.layout() // the list composes its rows when laid out
            "You find an old map in the attic." in screen.texts()
        }
        screen.click("Follow the map")
        val playthrough = backend.server.backend.db.ms("playthroughs").single()
        until { playthrough.ms("steps").size == 2 }
        assertEquals(0, playthrough.ms("steps")[0]["choiceIndex"])
        assertEquals("forest", playthrough.ms("steps")[1]["nodeId"])
    }
}
