package com.quasadex.bookshelf.bookinfo

import androidx.fragment.app.Fragment
import com.badoo.reaktive.single.blockingGet
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.bookinventory.SharedBookService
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
import testsupport.settle
import testsupport.settleUntil
import testsupport.topOf

/** A student's assigned books, as the home tab opens them: the list shows the assignment and a book opens its details. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the cover images from the stand-in are decoded
class AssignedBooksFragmentTest {
    @get:Rule
    val backend = SignedInBackend("sam.student", "star-moon-sun")
    private val screens = ScreenHost()
    private val host = screens.activity
    private lateinit var root: Fragment

    /** The opened screen. */
    private val screen get() = ComposeHost.of(root.requireView())

    @After
    fun tearDown() {
        screens.close()
    }

    @Test
    fun aStudentsAssignedBookOpensItsDetails() {
        // The home tab loads the assignments before it offers this page.
        SharedBookService().getAssignedBooksSingle().blockingGet()
        root = AssignedBooksFragment()
        host.backStack.push(root)
        settle()
        settleUntil { screen.layout(); "Fox Finds a Friend" in screen.texts() }
        assertTrue(screen.texts().toString(), screen.texts().containsAll(listOf("books_assigned_to_you", "Fox Finds a Friend")))
        screen.click("Fox Finds a Friend")
        settleUntil { topOf(root) is BookDetailsFragment }
        assertEquals(BookDetailsFragment::class.java, topOf(root).javaClass)
        assertEquals("b-fox-1", topOf(root).requireArguments().getString("book_id"))
    }
}
