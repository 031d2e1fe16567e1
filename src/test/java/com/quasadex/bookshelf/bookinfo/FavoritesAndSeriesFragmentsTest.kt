package com.quasadex.bookshelf.bookinfo

import androidx.fragment.app.Fragment
import com.quasadex.bookshelf.ui.ComposeHost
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

/** The favourites page and a series page, as the home tab opens them: each lists its books and a book opens its details. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the cover images from the stand-in are decoded
class FavoritesAndSeriesFragmentsTest {
    @get:Rule
    val backend = SignedInBackend()
    private val screens = ScreenHost()
    private val host = screens.activity
    private lateinit var root: Fragment

    private val screen get() = ComposeHost.of(root.requireView())

    @After
    fun tearDown() {
        // The opened details page is still loading: closing the activity ends its work before the next test.
        screens.close()
    }

    /** Pushes [fragment] as the home tab does, waits for [texts] (the lazy grid composes only when laid out) and opens [book]. */
    private fun openBookFrom(fragment: Fragment, texts: List<String>, book: String) {
        root = fragment
        host.backStack.push(root)
        settle()
        settleUntil { screen.layout(); screen.texts().containsAll(texts) }
        assertTrue(screen.texts().toString(), screen.texts().containsAll(texts))
        // The page's container is clickable too and holds every text; a cover is told by its title.
        screen.clickDescribed(book)
        settleUntil { topOf(root) is BookDetailsFragment }
        assertEquals(BookDetailsFragment::class.java, topOf(root).javaClass)
    }

    @Test
    fun aParentsFavouriteBookIsListedAndOpensItsDetails() =
        openBookFrom(FavoritesFragment(), listOf("favorite", "Fox Finds a Friend"), "Fox Finds a Friend")

    @Test
    fun aSeriesListsItsBooksAndOneOpensItsDetails() =
        openBookFrom(SeriesDetailsFragment.newInstance("sr-fox"), listOf("Fox Tales", "Fox Finds a Friend", "Fox and the River"), "Fox and the River")
}
