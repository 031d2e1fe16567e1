package com.quasadex.bookshelf.cyoa

import android.Manifest.permission.RECORD_AUDIO
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.assessments.AssmtDoneFragment
import com.quasadex.bookshelf.bookinventory.DashboardFragment
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.StringResolver
import com.quasadex.shared.cyoa.CyoaStorylineStore
import com.quasadex.shared.viewmodels.CyoaStorylineViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowChoreographer
import stubserver.records
import testsupport.AppLaunch

/**
 * A student's story from the start: settings, the story lobby, a story, two choices and its end, on the back-end stand-in;
 * and a student's reading check from the home's banner: the warm-up, the text, and the done screen.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = [35], application = AppLaunch.TestApp::class)
class CyoaJourneyTest {
    @get:Rule
    val app = AppLaunch()

    @After
    fun tearDown() {
        CyoaStorylineStore.reset()
        ShadowChoreographer.reset()
    }

    private fun FragmentManager.all(): List<Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.all() }

    /** The nodes on [root]'s screen that [pick] chooses, [merged] as a tap sees them or each on its own, laid out as a frame would lay them out. */
    private fun nodes(root: View, merged: Boolean, pick: (SemanticsNode) -> Boolean): List<SemanticsNode> =
        ComposeHost.of(root).run { layout(); nodes(merged) }.filter(pick)

    /** The heights on screen of the nodes on [root]'s screen that show [text] (0 for a node laid out where nothing shows). */
    private fun heightsOf(root: View, text: String) =
        nodes(root, merged = false) { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }.map { it.boundsInRoot.height }

    @Test
    fun aStoryFromTheLobbyGoesThroughTwoChoicesToItsEnd() {
        val activity = app.start(token = "tok-student") // the stand-in gives the student the experimental features flag
        app.settle("the home tabs") { activity.requireViewById<View>(R.id.main_container).visibility == View.VISIBLE }
        StringResolver.setResolver { it } // texts show as their resource names
        val screen = ComposeHost.of(activity.window.decorView)
        fun shows(vararg texts: String): Boolean {
            // A layout asked for during the last layout pass waits for a frame that an idle screen here never asks for.
            activity.window.decorView.requestLayout()
            screen.layout() // lists compose their rows when laid out
            return screen.texts().containsAll(texts.toList())
        }

        ComposeHost.of(activity.supportFragmentManager.all().first { it is DashboardFragment }.requireView()).clickUnlabelled(0) // its settings button
        app.settle("the story entry") { shows("experimental_features_subtitle", "create_your_own_adventure") }
        screen.click("create_your_own_adventure")
        app.settle("the lobby") { shows("The Lost Map") }
        val lobby = activity.supportFragmentManager.all().single { it is CyoaLobbyFragment }.requireView()
        assertTrue(heightsOf(lobby, "create_your_own_adventure").toString(), heightsOf(lobby, "create_your_own_adventure").let { it.isNotEmpty() && it.all { h -> h > 0 } })
        screen.clickDescribed("The Lost Map")
        app.settle("the first step") { shows("You find an old map in the attic.", "Follow the map", "Show it to a friend") }
        screen.click("Follow the map")
        app.settle("the second step") { shows("The map leads into a dark forest.", "Light a torch", "Go back home") }
        screen.click("Light a torch")
        app.settle("the end") { shows("You found the treasure: a box of books.") }

        val story = ViewModelProvider(activity.supportFragmentManager.all().single { it is CyoaStorylineFragment })[CyoaStorylineViewModel::class.java]
        val end = story.uiState.value.items.last() as CyoaStorylineViewModel.ChoiceGroupItem // no loader after it
        assertEquals("end", end.id)
        assertEquals(0, end.choices.size)
        val steps = app.backend.server.backend.db.records("playthroughs").single().records("steps")
        assertEquals(listOf(0, 0, null), steps.map { it["choiceIndex"] })
        assertEquals(listOf("COMPLETE"), steps.map { it["status"] }.distinct())
    }

    @Test
    fun aStepThatOffersOneChoiceTakesIt() {
        val activity = app.start(token = "tok-student")
        app.settle("the home tabs") { activity.requireViewById<View>(R.id.main_container).visibility == View.VISIBLE }
        StringResolver.setResolver { it }
        val screen = ComposeHost.of(activity.window.decorView)
        fun shows(vararg texts: String): Boolean {
            activity.window.decorView.requestLayout()
            screen.layout()
            return screen.texts().containsAll(texts.toList())
        }

        ComposeHost.of(activity.supportFragmentManager.all().first { it is DashboardFragment }.requireView()).clickUnlabelled(0)
        app.settle("the story entry") { shows("create_your_own_adventure") }
        screen.click("create_your_own_adventure")
        app.settle("the lobby") { shows("The Lost Map") }
        screen.clickDescribed("The Lost Map")
        app.settle("the first step") { shows("Show it to a friend") }
        screen.click("Show it to a friend")
        app.settle("the friend's step, with one choice") { shows("Your friend knows this map!", "Go together") }
        screen.click("Go together")
        app.settle("the end") { shows("You found the treasure: a box of books.") }
        val steps = app.backend.server.backend.db.records("playthroughs").single().records("steps")
        assertEquals(listOf(1, 0, null), steps.map { it["choiceIndex"] })
    }

    @Test
    fun aReadingCheckFromTheHomesBannerEndsOnADoneScreenThatShowsItsTitle() {
        val activity = app.start(token = "tok-student")
        ShadowChoreographer.setPaused(true) // frames only as the clock moves: the recording animates for ever
        app.settle("the home tabs") { activity.requireViewById<View>(R.id.main_container).visibility == View.VISIBLE }
        shadowOf(activity.application).grantPermissions(RECORD_AUDIO) // as the user allows the microphone
        val root = activity.window.decorView
        val screen = ComposeHost.of(root)
        fun shows(key: String): Boolean {
            root.requestLayout()
            screen.layout()
            return StringResolver.resolve(key) in screen.texts()
        }
        fun tap(key: String) = screen.click(StringResolver.resolve(key))
        fun settle(what: String, done: () -> Boolean) = try {
            app.settle(what, done)
        } catch (e: IllegalStateException) {
            throw AssertionError("${e.message}; shown: ${screen.texts()}")
        }
        /** The stop button: the footer's icon, the last clickable on the screen that shows no text. */
        fun stop() = nodes(root, merged = true) { it.config.getOrNull(SemanticsActions.OnClick) != null && it.config.getOrNull(SemanticsProperties.Text).isNullOrEmpty() }
            .last().config[SemanticsActions.OnClick].action!!.invoke()

        settle("the home's banner") { shows("go_to_assignments") }
        tap("go_to_assignments")
        settle("the intro") { shows("fluency_assmt_intro_btn") }
        tap("fluency_assmt_intro_btn")
        settle("the warm-up recording") { shows("fluency_assmt_recording") && "Read these words aloud." in screen.texts() }
        stop()
        settle("the warm-up's end") { shows("fluency_assmt_start_real_assmt") }
        tap("fluency_assmt_start_real_assmt")
        settle("the text's recording") { shows("fluency_assmt_recording") && "The fox ran to the river and met a frog." in screen.texts() }
        stop()
        settle("the done screen") { activity.supportFragmentManager.all().any { it is AssmtDoneFragment } && shows("assmt_done_success_title") }
        val done = activity.supportFragmentManager.all().single { it is AssmtDoneFragment }.requireView()
        // Its title, the reward (the assessment's 3 pips) and its message.
        for (text in listOf("assmt_done_success_title", "earned_pip", "assmt_done_success_subttile").map { StringResolver.resolve(it).replace("%@", "3") }) {
            assertTrue(text + heightsOf(done, text), heightsOf(done, text).let { it.isNotEmpty() && it.all { h -> h > 0 } })
        }
    }
}
