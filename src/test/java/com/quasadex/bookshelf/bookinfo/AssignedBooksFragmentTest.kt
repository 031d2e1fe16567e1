package com.quasadex.bookshelf.bookinfo

import android.os.Looper
import androidx.fragment.app.Fragment
import com.badoo.reaktive.single.blockingGet
import com.quasadex.bookshelf.fragments.ContactSupportFragmentTest
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.StringResolver
import com.quasadex.shared.bookinventory.SharedBookService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import testsupport.SignedInBackend

/** A student's assigned books, as the home tab opens them: the list shows the assignment and a book opens its details. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the cover images from the stand-in are decoded
class AssignedBooksFragmentTest {
    @get:Rule
    val backend = SignedInBackend("sam.student", "star-moon-sun")
    private val controller = Robolectric.buildActivity(ContactSupportFragmentTest.Host::class.java).setup()
    private val host = controller.get()
    private lateinit var root: Fragment

    /** The opened screen. */
    private val screen get() = ComposeHost.of(root.requireView())

    @Before
    fun setUp() {
        StringResolver.setResolver { it }
    }

    @After
    fun tearDown() {
        // The screens' last frames run before the next test, whose Compose screens would otherwise not recompose.
        controller.pause().stop().destroy()
        settle()
        StringResolver.lookup = null
    }

    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))

    /** The screen on top: the last fragment of the innermost back stack. */
    private fun top(f: Fragment): Fragment = f.childFragmentManager.fragments.lastOrNull { it.isAdded }?.let { top(it) } ?: f

    private fun until(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) settle()
    }

    @Test
    fun aStudentsAssignedBookOpensItsDetails() {
        // The home tab loads the assignments before it offers this page.
        SharedBookService().getAssignedBooksSingle().blockingGet()
        root = AssignedBooksFragment()
        host.backStack.push(root)
        settle()
        until { screen.layout(); "Fox Finds a Friend" in screen.texts() }
        assertTrue(screen.texts().toString(), screen.texts().containsAll(listOf("books_assigned_to_you", "Fox Finds a Friend")))
        screen.click("Fox Finds a Friend")
        until { top(root) is BookDetailsFragment }
        assertEquals(BookDetailsFragment::class.java, top(root).javaClass)
    }
}
