package com.quasadex.bookshelf.bookinventory.search

import android.provider.Settings
import androidx.fragment.app.Fragment
import com.quasadex.bookshelf.bookinfo.AllCategoryBooksFragment
import com.quasadex.bookshelf.bookinfo.BookDetailsFragment
import com.quasadex.bookshelf.bookinfo.SearchResultsFragment
import com.quasadex.bookshelf.bookinventory.DashboardFragment
import com.quasadex.bookshelf.bookinventory.HomeFragment
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.StringResolver
import java.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubserver.list
import stubserver.records
import testsupport.ScreenHost
import testsupport.SignedInBackend
import testsupport.settle
import testsupport.settleUntil
import testsupport.topOf

/** The search, results, category and dashboard tabs as a student uses them, each screen opened through its fragment. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the cover images from the stand-in are decoded
class SearchFragmentTest {
    @get:Rule
    val backend = SignedInBackend("sam.student", "star-moon-sun")
    private val screens = ScreenHost()
    private val host = screens.activity

    @After
    fun tearDown() {
        screens.close()
        Settings.Global.putFloat(host.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f)
    }

    /** The screen on top of the activity's own back stack. */
    private fun shown(): Fragment? = host.supportFragmentManager.fragments.lastOrNull { it.isAdded }

    private fun screenOf(f: Fragment) = ComposeHost.of(f.requireView()).apply { layout() }

    /** Texts are their resource names, but for the one template whose number the dashboard fills in. */
    private val texts = mapOf("report_daily_goal_books_reading_time_min" to "%@ min")

    /** Pushes [fragment] as the home tabs do and waits until its screen shows [text]. */
    private fun open(fragment: Fragment, text: String): ComposeHost {
        StringResolver.setResolver { texts[it] ?: it }
        host.backStack.push(fragment)
        settle()
        settleUntil { text in screenOf(fragment).texts() }
        return screenOf(fragment).also { assertTrue(it.texts().toString(), text in it.texts()) }
    }

    @Test
    fun aQueryOpensTheMatchingBooksAndAResultOpensItsDetails() {
        val search = open(SearchFragment(), "search")
        search.type("Moon")
        search.click("search")
        settleUntil { shown().let { it is SearchResultsFragment && "A Trip to the Moon" in screenOf(it).texts() } }
        val results = shown()!!
        assertEquals(SearchResultsFragment::class.java, results.javaClass)
        val found = screenOf(results).texts()
        assertTrue(found.toString(), "A Trip to the Moon" in found)
        assertFalse(found.toString(), "Fox Finds a Friend" in found)

        screenOf(results).clickDescribed("A Trip to the Moon")
        settleUntil { topOf(results) is BookDetailsFragment }
        assertEquals(BookDetailsFragment::class.java, topOf(results).javaClass)
        assertEquals("b-moon", topOf(results).requireArguments().getString("book_id"))
    }

    @Test
    @Config(qualifiers = "h1400dp") // a screen tall enough for the home's lazy list to compose its category row
    fun aCategorysSeeAllOpensItsBooks() {
        // Animations off, as a device can set them: the banners' image spinners would otherwise keep the main looper busy for ever.
        Settings.Global.putFloat(host.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        val home = open(HomeFragment(), "show_all")
        home.click("show_all")
        settleUntil { shown().let { it is AllCategoryBooksFragment && "Fox and the River" in screenOf(it).texts() } }
        val category = shown()!!
        assertEquals(AllCategoryBooksFragment::class.java, category.javaClass)
        val books = screenOf(category).texts()
        assertTrue(books.toString(), books.containsAll(listOf("Fox Finds a Friend", "Fox and the River")))
        assertFalse(books.toString(), "A Trip to the Moon" in books)
    }

    @Test
    fun theDashboardShowsTodaysReading() {
        backend.server.backend.db.records("users").single { it["id"] == "u-student" }.list("log").addAll(listOf(
            mutableMapOf("kind" to "read", "date" to LocalDate.now().toString(), "book" to "b-fox-1", "seconds" to 600),
            mutableMapOf("kind" to "quiz", "date" to LocalDate.now().toString(), "book" to "b-fox-1", "score" to 90),
        ))
        val dashboard = open(DashboardFragment(), "90%").texts()
        assertTrue(dashboard.toString(), dashboard.containsAll(listOf("10 min", "90%")))
    }
}
