/*
 * Three Robolectric tests drive a parent's screens against a signed-in stub back end. Each test
 * pushes a first fragment onto the host's back stack, types and clicks through ComposeHost, and
 * waits for the expected fragment to come on top. Each test sets `root` before reading `screen`,
 * because `screen` finds the top fragment relative to it. Saved profiles are checked in the stub
 * server's user records whose parentId is "u-parent".
 */
package com.quasadex.bookshelf.profile

import androidx.fragment.app.Fragment
import com.quasadex.bookshelf.bookinventory.settings.SettingsFragment
import com.quasadex.bookshelf.fragments.CreateProfileFragment
import com.quasadex.bookshelf.fragments.ManageProfilesFragment
import com.quasadex.bookshelf.fragments.ParentGatewayFragment
import com.quasadex.bookshelf.fragments.PreviewProfileFragment
import com.quasadex.bookshelf.fragments.SelectAvatarFragment
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.onboarding.ChildProfileFlowSource
import com.quasadex.shared.onboarding.ParentGatewayFlowSource
import onboarding.ParentGatewayData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import testsupport.ScreenHost
import testsupport.SignedInBackend
import testsupport.awaitTop
import testsupport.settle
import testsupport.settleUntil
import testsupport.topOf

/** A parent's screens: the birth-year gate to settings, a new child profile, and a profile edited from settings. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the gate leaves through a transition that draws the screen into a bitmap
class ProfileAndSettingsScreensTest {
    @get:Rule
    val backend = SignedInBackend()
    private val screens = ScreenHost()
    private val host = screens.activity
    /**
     * Unset until a test assigns it, so reading `screen` earlier throws.
     */
    private lateinit var root: Fragment

    /** The screen on top, read through its own view. */
    private val screen get() = ComposeHost.of(topOf(root).requireView())

    @After
    fun tearDown() {
        screens.close()
    }

    /**
     * The child records the stub server holds for the parent, read after each save.
     */
    private fun children() = backend.server.backend.users().filter { it["parentId"] == "u-parent" }

    @Test
    fun theParentGateOpensSettings() {
        host.backStack.push(ParentGatewayFragment.newInstance(ParentGatewayData(ParentGatewayFlowSource.SETTINGS)))
        settle()
        // The gate was pushed without keeping a reference, so it is taken as the manager's last
        // fragment once the push has settled.
        root = host.supportFragmentManager.fragments.last()
        // One value, so only the first text field on the screen gets the birth year.
        screen.type("1980")
        screen.click("continue_btn")
        settleUntil { host.backStack.topFragmentClass == SettingsFragment::class.java }
        assertEquals(SettingsFragment::class.java, host.backStack.topFragmentClass)
        // Once settings is on top, the back stack holds a single entry.
        assertEquals(1, host.backStack.entryCount)
    }

    @Test
    fun aNewChildProfileIsSavedWithItsAvatar() {
        root = CreateProfileFragment.newInstance(ChildProfileFlowSource.CREATE_ACCOUNT, ChildProfileFlowSource.UNKNOWN)
        host.backStack.push(root)
        settle()
        // Values go into the text fields in screen order: the name into the first, the year into
        // the second.
        screen.type("Leo", "2019")
        screen.click("next")
        awaitTop(root, SelectAvatarFragment::class.java)
        // Picks the third clickable node without text on the avatar screen.
        screen.clickUnlabelled(2)
        screen.click("save")
        awaitTop(root, ManageProfilesFragment::class.java)
        // single fails unless exactly one child is named Leo, and the year must be stored as the
        // number 2019.
        assertEquals(2019, children().single { it["name"] == "Leo" }["birthdayYear"])
    }

    @Test
    fun settingsManageProfilesEditsAChildsNickname() {
        root = SettingsFragment()
        host.backStack.push(root)
        settle()
        screen.click("manage_profiles")
        awaitTop(root, ManageProfilesFragment::class.java)
        screen.clickUnlabelled(1) // the back button, then Mia's avatar
        awaitTop(root, PreviewProfileFragment::class.java)
        screen.click("edit_profile_lower")
        awaitTop(root, CreateProfileFragment::class.java)
        screen.type("Mia Rose")
        screen.click("next")
        awaitTop(root, SelectAvatarFragment::class.java)
        screen.clickUnlabelled(2)
        screen.click("save")
        // The save reaches the server asynchronously, so the test waits for the renamed record.
        // single also requires that the parent still has exactly one child.
        settleUntil { children().single()["name"] == "Mia Rose" }
        assertEquals("Mia Rose", children().single()["name"])
        awaitTop(root, ManageProfilesFragment::class.java) // the save's back presses run before the activity closes
    }
}
