package com.quasadex.bookshelf.fragments

import android.view.MotionEvent
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import com.badoo.reaktive.scheduler.overrideSchedulers
import com.badoo.reaktive.scheduler.trampolineScheduler
import com.badoo.reaktive.single.blockingGet
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.account.AccessoryTooExpensiveFragment
import com.quasadex.bookshelf.account.ConfirmCancelAvatarSelectionsFragment
import com.quasadex.bookshelf.bookinventory.AvatarEditingFragment
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.onboarding.ChildProfileFlowSource
import com.quasadex.shared.user.SharedUserManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import stubserver.list
import testsupport.MainLooperScheduler
import testsupport.ScreenHost
import testsupport.SignedInBackend
import testsupport.settle
import testsupport.settleUntil
import testsupport.topOf

/** A parent reads as a child; a child buys an avatar item and saves it, or leaves unsaved changes after confirming. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // read-as leaves through a fade-out that draws the screen into a bitmap
class ReadAsAndAvatarScreensTest {
    @get:Rule
    val backend = SignedInBackend()
    private val screens = ScreenHost()
    private val host = screens.activity
    private lateinit var root: Fragment

    private val screen get() = ComposeHost.of(topOf(root).requireView())

    @Before
    fun setUp() {
        ShadowChoreographer.setPaused(true) // frames only as the clock moves: the avatar screen's loaders spin for ever
        mainOnLooper()
    }

    @After
    fun tearDown() {
        screens.close()
        ShadowChoreographer.reset()
    }

    /** Work observed on main runs in a later turn of the main looper, as on a phone. */
    private fun mainOnLooper() = overrideSchedulers(main = { MainLooperScheduler }, io = { trampolineScheduler }, computation = { trampolineScheduler })

    private fun until(done: () -> Boolean) = settleUntil(done).also { assertTrue(done()) }

    private fun open(fragment: Fragment, text: String) {
        root = fragment.also { host.backStack.push(it); settle() }
        until { screen.layout(); text in screen.texts() }
    }

    /** Does [action] on the screen on top, then runs its frames and lays it out. */
    private fun on(action: ComposeHost.() -> Unit) = screen.action().also { settle(); screen.layout() }

    /** The student, a child with 3 tokens, opens the avatar screen on its first category, hats: a free cap, a crown for 5. */
    private fun openAvatarAsStudent() {
        overrideSchedulers(main = { trampolineScheduler }, io = { trampolineScheduler }) // signed in as the back-end rule does
        SharedUserManager.signInWithPassword("sam.student", "star-moon-sun").blockingGet()
        mainOnLooper()
        open(AvatarEditingFragment(), "Tops")
    }

    private fun student() = backend.server.backend.user("u-student")!!

    /** Taps [text] where it is drawn: a ClickableText takes taps but has no click action to call. */
    private fun tap(text: String) {
        on { layout() }
        val view = topOf(root).requireView().requireViewById<ViewGroup>(R.id.composeActivity).getChildAt(0)
        val at = (view as RootForTest).semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)
            .first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }.boundsInRoot.center
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at.x, at.y, 0))
        settle()
    }

    @Test
    fun aParentPicksAChildAndTheAppReadsAsThatChild() {
        open(ReadAsFragment.newInstance(ChildProfileFlowSource.HOME_CHANGE_PROFILE), "Mia")
        // Not click("Mia"): the name is a label whose text the page's clickable background (it hides the keyboard) holds.
        on { clickUnlabelled(1) } // the back button, then Mia's avatar
        until { host.backStack.entryCount == 0 } // home: the whole back stack is popped, down to the tabs
        assertEquals("u-child", SharedUserManager.currentUserInfo.activeUser.id)
        assertTrue(SharedUserManager.getStoredToken() in backend.server.backend.user("u-child")!!.list("tokens"))
    }

    @Test
    fun aChildBuysAnAccessoryAndSavesIt() {
        openAvatarAsStudent()
        on { click("Tops") }
        on { clickUnlabelled(3) } // back, zoom, the T-shirt, the cape (2 tokens)
        on { click("unlock") }
        until { "1" in screen.texts() } // tokens left
        on { clickUnlabelled(1) } // back, then save
        until { host.backStack.entryCount == 0 }
        assertEquals(listOf("top-cape"), student()["avatar"])
        assertEquals(1, student()["numberOfTokens"])
    }

    @Test
    fun anAccessoryDearerThanTheTokensIsNotBought() {
        openAvatarAsStudent()
        on { clickUnlabelled(3) } // back, zoom, the cap, the crown
        on { click("unlock") }
        until { topOf(root) is AccessoryTooExpensiveFragment }
        assertEquals(3, student()["numberOfTokens"])
    }

    @Test
    fun unsavedChangesAreKeptOrLeftAfterConfirming() {
        openAvatarAsStudent()
        on { clickUnlabelled(2) } // back, zoom, the cap
        on { clickUnlabelled(0) }
        until { topOf(root) is ConfirmCancelAvatarSelectionsFragment }
        on { click("keep_editing") }
        until { topOf(root) is AvatarEditingFragment }
        on { clickUnlabelled(0) }
        until { topOf(root) is ConfirmCancelAvatarSelectionsFragment }
        tap("leave")
        until { host.backStack.entryCount == 0 }
        assertEquals(emptyList<Any?>(), student().list("avatar")) // nothing saved
    }
}
