/*
 * Runs a parent's account screens on a ScreenHost activity against a signed-in stub backend, and
 * checks each result both on screen and in the backend's stored user records. Each test pushes a
 * root fragment, lets the main looper settle, and reads the Compose content of whichever fragment
 * is on top. Opening a screen from settings clicks an item and waits for the expected screen
 * class. Texts are matched by their keys, such as change_password and parent_required.
 */
package com.quasadex.bookshelf.account

import androidx.fragment.app.Fragment
import com.quasadex.bookshelf.bookinventory.settings.SettingsFragment
import com.quasadex.bookshelf.fragments.ChangePasswordFragment
import com.quasadex.bookshelf.fragments.PreviewProfileFragment
import com.quasadex.bookshelf.fragments.ReadAsFragment
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.onboarding.ChildProfileFlowSource
import com.quasadex.shared.user.SharedUserManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
import testsupport.signedOut
import testsupport.topOf

/** A parent's account screens: change the password and delete the account from settings, delete a child's profile, and the parent-required notice. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // a screen leaves through a transition that draws it into a bitmap
class AccountScreensTest {
    @get:Rule
    val backend = SignedInBackend()
    /**
     * The record is read on each access, so assertions see it as it stands after the screen's
     * request.
     */
    private val parent get() = backend.server.backend.user("u-parent")!!
    private val screens = ScreenHost()
    private val host = screens.activity
    private lateinit var root: Fragment

    /** The screen on top, read through its own view. */
    private val screen get() = ComposeHost.of(topOf(root).requireView())

    @After
    fun tearDown() {
        screens.close()
        // Resets the process-wide user state, which the deletion tests change.
        SharedUserManager.resetSignedOut()
    }

    private fun open(fragment: Fragment) {
        // root is replaced on each open, so topOf and screen always look from the fragment pushed
        // last.
        root = fragment
        host.backStack.push(fragment)
        settle()
    }

    private fun openFromSettings(item: String, screenClass: Class<*>) {
        open(SettingsFragment())
        screen.layout()
        screen.click(item)
        awaitTop(root, screenClass)
    }

    @Test
    fun aNewPasswordIsSavedAndTheScreenGoesBackToSettings() {
        openFromSettings("change_password", ChangePasswordFragment::class.java)
        screen.type("parent-pass", "a-new-password")
        screen.click("save")
        settleUntil { topOf(root) is SettingsFragment }
        // The stored password changes only when the save succeeds; parent-pass is the starting
        // password, as the refused case below shows.
        assertEquals("a-new-password", parent["password"])
        assertEquals(SettingsFragment::class.java, topOf(root).javaClass)
    }

    @Test
    fun aTooShortNewPasswordIsRefusedOnTheScreenWithThePasswordRule() {
        openFromSettings("change_password", ChangePasswordFragment::class.java)
        screen.type("parent-pass", "short")
        screen.click("save")
        settle()
        assertTrue(screen.texts().toString(), "password_validation" in screen.texts())
        // "short" is refused, so the backend still holds the starting password and the screen
        // stays where it is.
        assertEquals("parent-pass", parent["password"])
        assertEquals(ChangePasswordFragment::class.java, topOf(root).javaClass)
    }

    @Test
    fun confirmingTheDeletionAnonymisesTheAccountAndSignsOut() {
        openFromSettings("delete_account", DeleteAccountFragment::class.java)
        screen.click("delete_account")
        settleUntil { signedOut() }
        assertTrue(signedOut())
        // The parent's record is anonymised and still exists, since parent resolves with !!, but
        // its email is now null.
        assertEquals(null, parent["email"])
        assertEquals(null, SharedUserManager.currentUserInfo.originalUser)
    }

    @Test
    fun aDeletedChildProfileLeavesTheFamilyAndReadAsOpens() {
        // The child u-child from the signed-in user's family, handed to the preview screen as
        // settings would hand it.
        val mia = SharedUserManager.currentUserInfo.originalUser!!.consumerData.children.single { it.id == "u-child" }
        open(PreviewProfileFragment.newInstance(ChildProfileFlowSource.SETTINGS, mia))
        screen.click("delete_profile")
        settleUntil { topOf(root) is DeleteChildProfileFragment }
        screen.click("delete_label")
        settleUntil { topOf(root) is ReadAsFragment }
        // Unlike the parent's record, the child's record is expected to be removed from the
        // backend entirely.
        assertEquals(null, backend.server.backend.user("u-child"))
        assertTrue(SharedUserManager.currentUserInfo.originalUser!!.consumerData.children.isEmpty())
        assertEquals(ReadAsFragment::class.java, topOf(root).javaClass)
    }

    @Test
    fun theParentRequiredNoticeClosesOnOk() {
        open(ParentRequiredFragment())
        assertTrue(screen.texts().toString(), "parent_required" in screen.texts())
        screen.click("ok")
        // The notice is the only entry on the back stack, so OK is expected to pop it and leave
        // the stack empty.
        settleUntil { host.backStack.entryCount == 0 }
        assertEquals(0, host.backStack.entryCount)
    }
}
