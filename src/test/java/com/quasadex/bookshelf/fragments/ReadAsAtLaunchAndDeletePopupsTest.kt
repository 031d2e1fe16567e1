/*
 * Tests screens that run against a signed-in stub back end. Each test pushes a root fragment onto
 * the host's back stack, settles the main looper, and acts through ComposeHost on whatever is on
 * top of root. The results are checked against the stub server's stored users and the offline book
 * store, so a popup closed without confirming must leave that data unchanged. The last test needs
 * no host and renders TextSide alone.
 */
package com.quasadex.bookshelf.fragments

import android.os.Looper
import androidx.fragment.app.Fragment
import app.theme2.QuasadexTheme
import app.book2.toBookModel
import com.badoo.reaktive.single.blockingGet
import com.quasadex.bookshelf.account.DeleteAccountFragment
import com.quasadex.bookshelf.account.DeleteChildProfileFragment
import com.quasadex.bookshelf.account.SignOutFragment
import com.quasadex.bookshelf.bookinfo.DeleteBookFragment
import com.quasadex.bookshelf.bookinventory.settings.SettingsFragment
import com.quasadex.bookshelf.onboarding.PasswordLoginFragment
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.bookshelf.ui.screens.TextSide
import com.quasadex.shared.DeleteBookStrings
import com.quasadex.shared.bookinventory.SharedBookService
import com.quasadex.shared.offline.OfflineService
import com.quasadex.shared.onboarding.ChildProfileFlowSource
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.utils.LayoutType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import testsupport.ScreenHost
import testsupport.SignedInBackend
import testsupport.awaitTop
import testsupport.settle
import testsupport.settleUntil
import testsupport.topOf

/**
 * Read-as as the app's sign-in opens it for a parent with child profiles (flow source APP_LAUNCH: back
 * stays, sign-out offered; a signed-in start goes to the tabs), and the delete popups and the
 * delete-book screen left without deleting.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // screens leave through a fade that draws them into a bitmap; covers are decoded
class ReadAsAtLaunchAndDeletePopupsTest {
    @get:Rule
    val backend = SignedInBackend()
    private val screens = ScreenHost()
    private val host = screens.activity
    private lateinit var root: Fragment

    /**
     * Re-read on each use, so it always targets the fragment now on top of root, popups included.
     */
    private val screen get() = ComposeHost.of(topOf(root).requireView())

    @After
    fun tearDown() {
        screens.close()
    }

    /**
     * Setting root before the push lets screen and awaitTop follow the new fragment; layout runs
     * so that texts can be read at once.
     */
    private fun open(fragment: Fragment) {
        root = fragment
        host.backStack.push(fragment)
        settle()
        screen.layout()
    }

    @Test
    fun readAsAfterSignInKeepsItsPlaceOnBackAndOffersSigningOut() {
        // Written straight into the stub's user record before sign-in, so the app reads it from
        // the server.
        backend.server.backend.user("u-parent")!!["subscription"] = mutableMapOf("status" to "active") // a parent who has paid
        open(PasswordLoginFragment.newInstance("parent@example.test"))
        screen.type("parent-pass")
        screen.click("sign_in")
        awaitTop(root, ReadAsFragment::class.java)
        // Lays out again on every round, since the child's name appears only once the profiles
        // have loaded.
        settleUntil { screen.layout(); "Mia" in screen.texts() }

        // Back must neither pop the read-as screen nor reach the tabs: one entry, with read-as on
        // top.
        host.onBackPressed()
        settle()
        assertEquals(ReadAsFragment::class.java, topOf(root).javaClass)
        assertEquals(1, host.backStack.entryCount)

        screen.click("sign_out")
        awaitTop(root, SignOutFragment::class.java)
    }

    @Test
    fun theDeletePopupsCloseIconsDeleteNothing() {
        open(SettingsFragment())
        screen.click("delete_account")
        awaitTop(root, DeleteAccountFragment::class.java)
        screen.clickUnlabelled(0) // the close icon
        awaitTop(root, SettingsFragment::class.java)
        // The email is still stored, which shows that the account was not deleted.
        assertEquals("parent@example.test", backend.server.backend.user("u-parent")!!["email"])

        // single throws unless exactly one child has this id.
        val mia = SharedUserManager.currentUserInfo.originalUser!!.consumerData.children.single { it.id == "u-child" }
        // Pushed over the settings screen left on the stack; root now points at the profile
        // screen.
        open(PreviewProfileFragment.newInstance(ChildProfileFlowSource.SETTINGS, mia))
        screen.click("delete_profile")
        awaitTop(root, DeleteChildProfileFragment::class.java)
        screen.clickUnlabelled(0)
        awaitTop(root, PreviewProfileFragment::class.java)
        // The child is still linked to the parent, which shows that the profile was kept.
        assertEquals("u-parent", backend.server.backend.user("u-child")!!["parentId"])
    }

    @Test
    fun theDeleteBookScreensBackButtonKeepsTheBook() {
        val userId = SharedUserManager.getCurrentUserInfo().activeUser.id
        val book = SharedBookService().getBookDetails("b-fox-2").blockingGet().getOrThrow()
        // The book is saved offline first, so the screen has a local copy to show and the final
        // check has one to find.
        assertTrue(OfflineService.saveBook(book.toBookModel(false), userId).blockingGet())
        open(DeleteBookFragment.newInstance("b-fox-2"))
        settleUntil { "Fox and the River" in screen.texts() }

        screen.clickUnlabelled(0) // the back button, before the bin
        settleUntil { host.backStack.entryCount == 0 }
        assertEquals(0, host.backStack.entryCount)
        // The local copy can still be read after leaving by back.
        assertTrue(OfflineService.getLocalBookById("b-fox-2").blockingGet().isSuccess)
    }

    @Test
    fun theDeleteBookScreensLongDescriptionKeepsItsShowAllButtonOnceExpanded() {
        val strings = DeleteBookStrings()
        val text = ComposeHost.show {
            QuasadexTheme {
                // Six repeats make the description long enough to need the show-all button.
                TextSide("Fox and the River", "The fox walks down to the river and looks at the water. ".repeat(6), LayoutType.VERTICAL, 1f, strings, {})
            }
        }
        // The message lists the texts seen, so a failure shows what was drawn.
        assertTrue(text.texts().toString(), strings.showAllBtn in text.texts())
        text.click(strings.showAllBtn)
        // Recomposition waits for the next frame, which comes only as the looper's clock moves on.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        text.layout() // the expanded text is measured
        assertTrue(text.texts().toString(), strings.showAllBtn in text.texts()) // so the text can be collapsed again
    }
}
