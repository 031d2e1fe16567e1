package com.quasadex.bookshelf.bookinventory.search

import analytics.AnalyticsHolder
import androidx.fragment.app.Fragment
import app.book2.toBookModel
import app.common.SessionAuth
import com.badoo.reaktive.single.blockingGet
import com.badoo.reaktive.subject.behavior.BehaviorSubject
import com.quasadex.bookshelf.bookinfo.AllCategoryBooksFragment
import com.quasadex.bookshelf.bookinfo.BookDetailsFragment
import com.quasadex.bookshelf.bookinfo.SearchResultsFragment
import com.quasadex.bookshelf.bookinventory.DashboardFragment
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.bookinventory.SharedBookService
import com.quasadex.shared.configuration.SettingsStore
import com.quasadex.shared.offline.OfflineService
import com.quasadex.shared.user.SharedUserManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

/** The search's keyboard Done key, the dashboard's "my books" and the offline notice with its button, each screen opened through its fragment. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the cover images from the stand-in are decoded
class SearchOfflineAndMyBooksTest {
    @get:Rule
    val backend = SignedInBackend("sam.student", "star-moon-sun")
    private val screens = ScreenHost()
    private val host = screens.activity
    private val offlineSince = SettingsStore.lastOfflineTimestamp

    @After
    fun tearDown() {
        screens.close()
        // Online again without the sign-in refresh that a real reconnection starts (it would outlive the test).
        @Suppress("UNCHECKED_CAST")
        (SessionAuth::class.java.getDeclaredField("loggedIn").apply { isAccessible = true }.get(SessionAuth) as BehaviorSubject<Boolean>).onNext(true)
        SettingsStore.lastOfflineTimestamp = offlineSince
        AnalyticsHolder.onDashboardOpened()
        OfflineService.deleteLocalBookForUser("b-fox-2", SharedUserManager.getCurrentUserInfo().activeUser.id).blockingGet()
    }

    private fun screenOf(f: Fragment) = ComposeHost.of(f.requireView()).apply { layout() }

    /** Pushes [fragment] as the app's tabs and home do and waits until its screen shows [text]. */
    private fun open(fragment: Fragment, text: String): ComposeHost {
        host.backStack.push(fragment)
        settle()
        settleUntil { text in screenOf(fragment).texts() }
        return screenOf(fragment).also { assertTrue(it.texts().toString(), text in it.texts()) }
    }

    /** The screen on top of the activity's back stack. */
    private fun shown(): Fragment? = host.supportFragmentManager.fragments.lastOrNull { it.isAdded }

    @Test
    fun theKeyboardsDoneKeyOpensTheMatchingBooks() {
        val search = open(SearchFragment(), "search")
        search.type("Moon")
        search.pressImeAction() // the soft keyboard's Done key
        settle()
        settleUntil { shown().let { it is SearchResultsFragment && "A Trip to the Moon" in screenOf(it).texts() } }
        val results = shown()!!
        assertEquals(SearchResultsFragment::class.java, results.javaClass)
        val found = screenOf(results).texts()
        assertTrue(found.toString(), "A Trip to the Moon" in found)
        assertFalse(found.toString(), "Fox Finds a Friend" in found)
    }

    @Test
    fun myBooksShowTheDownloadedBookWhichOpensItsDetails() {
        // A book the child downloaded, stored as the book details screen stores its download.
        val book = SharedBookService().getBookDetails("b-fox-2").blockingGet().getOrThrow()
        assertTrue(OfflineService.saveBook(book.toBookModel(false), SharedUserManager.getCurrentUserInfo().activeUser.id).blockingGet())
        val dashboard = DashboardFragment()
        open(dashboard, "dashboard_segment_my_books").click("dashboard_segment_my_books")
        // The covers come from the local database on a thread of its own: the book is tapped once it shows.
        settleUntil { runCatching { screenOf(dashboard).clickDescribed("Fox and the River") }.isSuccess }
        settleUntil { topOf(shown()!!) is BookDetailsFragment }
        assertEquals(BookDetailsFragment::class.java, topOf(shown()!!).javaClass)
    }

    @Test
    fun offlineTheSearchShowsTheNoticeWhoseButtonOpensTheDashboardOnMyBooks() {
        val search = open(SearchFragment(), "search")
        SessionAuth.setLoggedIn(false) // as the app's network callback does when the device loses its network
        settleUntil { "offline_title" in search.texts() }
        val notice = search.texts()
        assertTrue(notice.toString(), notice.containsAll(listOf("offline_title", "offline_message", "try_again")))
        assertFalse(notice.toString(), "search" in notice)

        search.click("try_again")
        // GridViewActivity answers the search's MY_BOOKS redirect by showing its dashboard tab; here the dashboard is pushed in its place.
        val dashboard = open(DashboardFragment(), "no_books_library").texts()
        assertFalse(dashboard.toString(), "offline_title" in dashboard) // the reports tab, offline too, is not the one shown
    }

    @Test
    fun aCategoryThatCannotReachTheServerShowsTheNoticeWhoseButtonLeavesIt() {
        backend.server.close() // no network: the request fails with an I/O error
        open(AllCategoryBooksFragment.newInstance("cat-animals"), "offline_title").click("try_again")
        settleUntil { host.backStack.entryCount == 0 }
        assertEquals(0, host.backStack.entryCount)
    }
}
