/*
 * Starts the app's main activity through the AppLaunch rule against the stub back end, signed in
 * when a token is given, after an optional block has edited the back end's data. Each test starts
 * the activity and then waits with settle for a condition before it asserts. The condition is the
 * back stack's top fragment class, a container's visibility or the classes recorded in opened. The
 * looper is paused, so nothing queued runs until settle or run moves the clock, and every check
 * before one of those sees the old state.
 */
package com.quasadex.bookshelf.activities

import android.view.View
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import testsupport.AppLaunch
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.bookinventory.AvatarEditingFragment
import com.quasadex.bookshelf.bookinventory.ForceUpdateDialogFragment
import com.quasadex.bookshelf.fragments.ContactSupportFragment
import com.quasadex.bookshelf.fragments.CreateProfileFragment
import com.quasadex.bookshelf.onboarding.SubscribeFragment
import com.quasadex.bookshelf.onboarding.VariantChooserFragment
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.viewmodels.SignOutViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import stubserver.Backend
import stubserver.asRecord
import stubserver.list

/**
 * The shell's navigation, through the real App and GridViewActivity started as the launcher starts them:
 * the start-up chain's first screen, the home tabs and the home's logo grid, back, the redirects it opens, sign-out and the update prompt.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the screens draw vector pictures, as the launcher's run does
@Config(sdk = [35], application = AppLaunch.TestApp::class)
class GridViewActivityTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own launch. Every
     * helper below delegates to this rule.
     */
    @get:Rule
    val app = AppLaunch()

    /**
     * With the default null token the user is signed out. The block runs with Backend as its
     * receiver, so tests write db and user(...) directly.
     */
    private fun start(token: String? = null, change: Backend.() -> Unit = {}) = app.start(token, change)
    /**
     * Fragment classes in the order they were opened. Tests check membership with in, and count
     * them to catch a screen that opens twice.
     */
    private val opened get() = app.opened
    /**
     * The label only names what is awaited; done is polled as the clock advances.
     */
    private fun settle(what: String, done: () -> Boolean) = app.settle(what, done)
    private fun run(millis: Long) = app.run(millis)

    private fun GridViewActivity.top() = backStack.topFragmentClass
    /**
     * Only VISIBLE counts, so INVISIBLE and GONE both read as not shown. requireViewById throws if
     * the layout lacks the id.
     */
    private fun GridViewActivity.shown(id: Int) = requireViewById<View>(id).visibility == View.VISIBLE

    // ---- the jobs

    @Test
    fun aNewUsersStartShowsTheVariantChooser() {
        val activity = start()
        settle("the variant chooser") { activity.top() == VariantChooserFragment::class.java }
        // One entry means the chooser is the only screen on the stack, with nothing beneath it.
        assertEquals(1, activity.backStack.entryCount)
    }

    /**
     * Back first pops the screen opened above the tabs, and only from the bare tabs does it finish
     * the activity.
     */
    @Test
    fun aSignedInStartShowsTheTabsWhichSwitchAndBackClosesAScreenThenLeaves() {
        val activity = start("tok-teacher")
        settle("the home tabs") { activity.shown(R.id.main_container) }
        assertTrue(activity.shown(R.id.home_fragment_container))

        // Each tab click is checked against the container of the tab shown just before it, not
        // against every container.
        activity.requireViewById<View>(R.id.dashboard_tab).performClick()
        assertTrue(activity.shown(R.id.dashboard_fragment_container))
        assertFalse(activity.shown(R.id.home_fragment_container))
        activity.requireViewById<View>(R.id.search_tab).performClick()
        assertTrue(activity.shown(R.id.search_fragment_container))
        assertFalse(activity.shown(R.id.dashboard_fragment_container))
        activity.requireViewById<View>(R.id.home_tab).performClick()
        assertTrue(activity.shown(R.id.home_fragment_container))
        assertFalse(activity.shown(R.id.search_fragment_container))

        activity.openAvatarEditing()
        settle("the avatar screen") { activity.top() == AvatarEditingFragment::class.java }
        activity.onBackPressed()
        // The count returns to 0, so the tabs themselves are not a back-stack entry.
        settle("the tabs again") { activity.backStack.entryCount == 0 }
        assertFalse(activity.isFinishing)
        assertTrue(activity.shown(R.id.home_fragment_container))
        // No settle is needed here, because finishing is flagged on the activity as soon as back
        // reaches an empty stack.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theHomesLogoGridKeepsALastRowLogoToOneColumnsWidth() {
        // The home holds only its logo grid, whose one logo is alone in the phone's two-column row.
        val activity = start("tok-teacher") { db.list("home").retainAll { it.asRecord()["type"] == "LogoGrid" } }
        // layout() is called inside the wait so that the texts come from a measured tree.
        val screen = ComposeHost.of(activity.window.decorView)
        settle("the logo grid") { screen.layout(); "Fox Tales" in screen.texts() }
        // merged = false finds the Text node itself rather than a merged parent. single fails if
        // the label appears zero times or twice.
        val label = screen.nodes(merged = false).single { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "Fox Tales" } }
        // The root is the last node in the parent chain.
        val root = generateSequence(label) { it.parent }.last()
        // For a root 1080 wide the label must be under 540, i.e. narrower than half, which is one
        // column of two. The message reports both sizes if it fails.
        assertTrue("logo label ${label.size} in ${root.size}", label.size.width * 2 < root.size.width)
    }

    @Test
    fun theStartsRedirectsOpenSubscribeCreateProfileAndContactSupport() {
        // A parent who has not paid.
        var activity = start("tok-parent")
        settle("the subscribe screen") { SubscribeFragment::class.java in opened }
        // A parent who has paid and has no child profile yet.
        activity = start("tok-parent") { user("u-parent")!!.apply { this["subscription"] = mutableMapOf("status" to "active"); this["children"] = mutableListOf<Any?>() } }
        settle("the create-profile screen") { CreateProfileFragment::class.java in opened }
        assertTrue(activity.shown(R.id.create_profile_container))
        // A teacher whom the back end sends to support.
        activity = start("tok-teacher") { user("u-teacher")!!["postLoginAction"] = "ContactSupport" }
        settle("the contact-support screen") { ContactSupportFragment::class.java in opened }
    }

    @Test
    fun signingOutFromAScreenAboveTheTabsReturnsToTheSignedOutStart() {
        val activity = start("tok-teacher")
        settle("the home tabs") { activity.shown(R.id.main_container) }
        activity.openAvatarEditing()
        settle("the avatar screen") { activity.top() == AvatarEditingFragment::class.java }
        // What the sign-out popup that the settings open does when it closes.
        SignOutViewModel().signOut()
        settle("the variant chooser") { activity.top() == VariantChooserFragment::class.java }
        assertEquals(1, activity.backStack.entryCount)
        assertFalse(activity.shown(R.id.main_container))
    }

    @Test
    fun anOutdatedAppShowsOneUpdatePromptThatBackCannotClose() {
        @Suppress("UNCHECKED_CAST")
        val activity = start { (db["appVersion"] as MutableMap<String, Any?>)["hard"] = "9.0.0" }
        settle("the update prompt") { activity.top() == ForceUpdateDialogFragment::class.java }
        // Top to bottom: the title, the text and the update button, which carries its word.
        val title = activity.requireViewById<TextView>(R.id.message_text)
        val text = activity.requireViewById<TextView>(R.id.primary_text)
        val update = activity.requireViewById<TextView>(R.id.secondary_text)
        assertEquals(activity.getString(R.string.update_update_required), title.text.toString())
        assertEquals("Update", update.text.toString())
        assertTrue(update.isShown)
        // The y coordinates check the order on screen, title above text above button.
        assertTrue(title.y < text.y && text.y < update.y)
        activity.onBackPressed()
        // Ten 100 ms steps move the clock one second, long enough for a delayed pop or a second
        // push to show up.
        repeat(10) { run(100) }
        assertEquals(1, activity.backStack.entryCount)
        // A prompt that back closed and the start reopened would count 2 here.
        assertEquals(1, opened.count { it == ForceUpdateDialogFragment::class.java })
    }
}
