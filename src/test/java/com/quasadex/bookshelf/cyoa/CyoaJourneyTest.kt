package com.quasadex.bookshelf.cyoa

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.bookinventory.DashboardFragment
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.StringResolver
import com.quasadex.shared.cyoa.CyoaStorylineStore
import com.quasadex.shared.viewmodels.CyoaStorylineViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import stubserver.ms
import testsupport.AppLaunch

/** A student's story from the start: settings, the story lobby, a story, two choices and its end, on the back-end stand-in. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = [35], application = AppLaunch.TestApp::class)
class CyoaJourneyTest {
    @get:Rule
    val app = AppLaunch()

    @After
    fun tearDown() = CyoaStorylineStore.reset()

    private fun FragmentManager.all(): List<Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.all() }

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
        val steps = app.backend.server.backend.db.ms("playthroughs").single().ms("steps")
        assertEquals(listOf(0, 0, null), steps.map { it["choiceIndex"] })
        assertEquals(listOf("COMPLETE"), steps.map { it["status"] }.distinct())
    }
}
