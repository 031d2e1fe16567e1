/*
 * Starts the app as a student with night qualifiers and paused frames, waits for the home, taps
 * the assignments banner, and waits until the reading check's intro shows its texts and has a
 * height. It then draws the intro, measures each text's contrast against what is behind it,
 * requires the expected texts among those measured, and fails on any ratio under 4.5.
 */
package com.quasadex.bookshelf.activities

import android.view.View
import androidx.fragment.app.Fragment
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.assessments.FluencyAssmtIntroFragment
import com.quasadex.bookshelf.ui.ComposeHost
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
import testsupport.AppLaunch
import testsupport.allFragments
import testsupport.contrasts
import java.io.File

/**
 * With the phone in dark mode, a student opens the reading check from the home's banner: its intro (which DarkModeTest
 * does not reach) reads on its page.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the window is drawn to read the colours behind the texts
@Config(sdk = [35], application = AppLaunch.TestApp::class, qualifiers = "w411dp-h891dp-port-night-mdpi")
class DarkModeReadingTest {
    @get:Rule
    val app = AppLaunch()

    @After
    fun tearDown() {
        ShadowChoreographer.reset()
    }

    @Test
    fun theReadingChecksIntroReadsInDarkMode() {
        val activity = app.start(token = "tok-student")
        ShadowChoreographer.setPaused(true) // frames only as the clock moves: the home animates for ever
        app.settle("the home tabs") { activity.requireViewById<View>(R.id.main_container).visibility == View.VISIBLE }
        val root = activity.window.decorView
        val screen = ComposeHost.of(root)
        // Requests a layout on the root and lays out the Compose content before each read, since
        // frames run only as the clock moves.
        fun shows(vararg texts: String) = run { root.requestLayout(); screen.layout(); screen.texts().containsAll(texts.toList()) }
        // singleOrNull gives null both when the intro is absent and when more than one is
        // attached, so the wait continues in either case.
        fun intro() = allFragments(activity.supportFragmentManager).filterIsInstance<FluencyAssmtIntroFragment>().singleOrNull()?.view
        app.settle("the home's banner") { shows("Go to assignments") }
        screen.click("Go to assignments")
        // A height above zero means the intro has been laid out before it is drawn for the
        // contrast check.
        app.settle("the reading check's intro") { shows("Reading check", "Find a quiet place", "Warm up") && (intro()?.height ?: 0) > 0 }

        val intro = intro()!!
        // Saves the drawn window under target/dark and returns each text with its contrast ratio.
        val texts = contrasts(intro, File("target/dark/reading-check-intro.png"))
        for (t in listOf("Reading check", "Let's see how you read. First, a short warm-up.", "Find a quiet place", "Sit somewhere quiet where you can read aloud.", "Warm up")) {
            assertTrue("shows \"$t\": $texts", texts.any { it.text == t })
        }
        assertTrue("texts under 4.5 on what is behind them: $texts", texts.none { it.ratio < 4.5 })
    }
}
