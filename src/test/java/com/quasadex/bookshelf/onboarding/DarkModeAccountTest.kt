package com.quasadex.bookshelf.onboarding

import androidx.fragment.app.Fragment
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.activities.GridViewActivity
import com.quasadex.bookshelf.bookinventory.HomeFragment
import com.quasadex.bookshelf.bookinventory.settings.SettingsFragment
import com.quasadex.bookshelf.fragments.ParentGatewayFragment
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.StringResolver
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
import testsupport.contrasts
import testsupport.topOf
import java.io.File

/**
 * With the phone in dark mode, from the start: a paying parent's settings, with the red Delete account row; every text
 * on them reads at 4.5 on what is behind it.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the window is drawn to read the colours behind the texts
@Config(sdk = [35], application = AppLaunch.TestApp::class, qualifiers = "w411dp-h891dp-port-night-mdpi")
class DarkModeAccountTest {
    @get:Rule
    val app = AppLaunch()
    private lateinit var activity: GridViewActivity

    @After
    fun tearDown() = ShadowChoreographer.reset()

    private fun top(): Fragment = topOf(activity.supportFragmentManager.fragments.last { it.isAdded })
    private fun screen() = ComposeHost.of(top().requireView())
    private fun reach(cls: Class<*>) = app.settle("${cls.simpleName} over ${top().javaClass.simpleName}") { top().javaClass == cls }

    /** The top screen, drawn to target/dark/[name].png, shows [named] and every text of it reads at 4.5 on what is behind it. */
    private fun readable(name: String, vararg named: String) {
        val texts = contrasts(top().requireView(), File("target/dark/$name.png"))
        named.forEach { t -> assertTrue("$name shows \"$t\": $texts", texts.any { it.text == t }) }
        assertTrue("$name: texts under 4.5: $texts", texts.all { it.ratio >= 4.5 })
    }

    @Test
    fun aPayingParentsSettingsShowTheDeleteAccountRowReadably() {
        activity = app.start("tok-parent") { user("u-parent")!!["subscription"] = mutableMapOf("status" to "active") }
        app.settle("the home") { activity.supportFragmentManager.fragments.any { it is HomeFragment && it.view != null } }
        val home = activity.supportFragmentManager.fragments.first { it is HomeFragment }
        app.settle("the settings button") { runCatching { ComposeHost.of(home.requireView()).clickPicture(R.drawable.ic_settings) }.isSuccess }
        reach(ParentGatewayFragment::class.java)
        screen().type("1980")
        screen().click(StringResolver.resolve("continue_btn"))
        reach(SettingsFragment::class.java)
        val delete = StringResolver.resolve("delete_account")
        app.settle("the settings' rows") { screen().layout(); delete in screen().texts() }
        readable("settings", StringResolver.resolve("settings"), delete)
    }
}
