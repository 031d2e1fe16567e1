/*
 * Runs the whole app from its launch through the AppLaunch rule and drives its Compose screens by
 * reading semantics nodes straight from the view tree, never by idling the main looper. The first
 * test seeds a reading log, reads two books from the home tab, then checks the dashboard's chart,
 * deletes one book from "My books" and checks the list, the download registry and the disk. The
 * second test puts a book's files on disk before the registry loads, then downloads the same book
 * again. Each wait goes through app.settle with a label and a condition.
 */
package com.quasadex.bookshelf.bookinventory

import android.Manifest
import android.app.Application
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.badoo.reaktive.single.blockingGet
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.activities.GridViewActivity
import com.quasadex.bookshelf.bookcontents.EpubBookContentsFragment
import com.quasadex.bookshelf.bookinfo.BookDetailsFragment
import com.quasadex.bookshelf.bookinfo.DeleteBookFragment
import com.quasadex.bookshelf.services.BookFileManager
import com.quasadex.shared.StringResolver
import com.quasadex.shared.bookinventory.BookPaths
import com.quasadex.shared.bookinventory.SharedBookService
import com.quasadex.shared.services.BookDownloadCache
import com.quasadex.shared.viewmodels.DashboardViewModel
import java.io.File
import java.net.URL
import java.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import stubserver.list
import testsupport.AppLaunch
import testsupport.topOf

/**
 * From the start: two books read from their details land in the dashboard's "My books" with bins; one
 * deleted there leaves the list and the disk, the other stays; the report's chart gets one bar per day.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the screens draw vector pictures, as the launcher's run does
@Config(sdk = [35], application = AppLaunch.TestApp::class)
class MyBooksJourneyTest {
    @get:Rule
    val app = AppLaunch()

    /**
     * Both tests leave b-fox-1 registered: the first keeps it after deleting the other book, and
     * the second downloads it.
     */
    @After
    fun dropTheKeptBook() = BookDownloadCache.removeBook("b-fox-1") // the download registry is process-wide

    /** The Compose nodes under [v], laid out but read without idling the main looper (the screens animate for ever). */
    @OptIn(ExperimentalComposeUiApi::class)
    private fun nodes(v: View): List<SemanticsNode> = when (v) {
        is ViewRootForTest -> v.also { it.measureAndLayoutForTest() }.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
        is ViewGroup -> (0 until v.childCount).flatMap { nodes(v.getChildAt(it)) }
        else -> emptyList()
    }
    /**
     * Matches only on an exact text. A node with no Text property gives an empty list, so it never
     * matches.
     */
    private fun SemanticsNode.shows(text: String) = config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text }
    /**
     * Only a node with exactly one content description counts as a cover. Merged nodes with
     * several descriptions, or with none, give null.
     */
    private fun SemanticsNode.cover() = config.getOrNull(SemanticsProperties.ContentDescription)?.singleOrNull()
    private fun SemanticsNode.clickable() = config.getOrNull(SemanticsActions.OnClick) != null
    /**
     * This throws on a node without OnClick, so it is only called on nodes that pass clickable().
     */
    private fun SemanticsNode.click() = config[SemanticsActions.OnClick].action!!.invoke()
    /**
     * Gives the titles in tree order, which the final assertEquals compares against.
     */
    private fun covers(v: View) = nodes(v).filter { it.clickable() }.mapNotNull { it.cover() }
    /**
     * The last fragment still added on the activity's own manager is handed to topOf.
     */
    private fun GridViewActivity.top(): Fragment = topOf(supportFragmentManager.fragments.last { it.isAdded })

    @Test
    fun twoBooksReadLandInMyBooksWhoseBinDeletesOneFromTheListAndTheDiskAndTheChartHasABarPerDay() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(context).grantPermissions(Manifest.permission.INTERNET) // as Android grants what the manifest asks for
        StringResolver.setResolver { it } // texts show as their resource names
        val today = LocalDate.now()
        // The setup block seeds the teacher's log with two reads of b-fox-1: 300 s two days ago
        // and 600 s today.
        val activity = app.start("tok-teacher") {
            user("u-teacher")!!.list("log").addAll(listOf(
                mutableMapOf("kind" to "read", "date" to today.minusDays(2).toString(), "book" to "b-fox-1", "seconds" to 300),
                mutableMapOf("kind" to "read", "date" to today.toString(), "book" to "b-fox-1", "seconds" to 600)))
        }
        app.settle("the home tabs") { activity.requireViewById<View>(R.id.main_container).visibility == View.VISIBLE }
        val home = activity.requireViewById<View>(R.id.home_fragment_container)
        // Each pass opens a book from its home cover, starts reading, and backs out to the tabs;
        // the read download is what puts the book in "My books".
        for (title in listOf("Fox Finds a Friend", "Fox and the River")) {
            app.settle("the cover of $title") { title in covers(home) }
            nodes(home).first { it.clickable() && it.cover() == title }.click()
            app.settle("its details") { activity.top() is BookDetailsFragment }
            val details = activity.top().requireView()
            app.settle("the read button") { nodes(details).any { it.shows("read_myself") } }
            nodes(details).first { it.clickable() && it.shows("read_myself") }.click()
            // The reader may be showing a child fragment on top, so the whole parent chain is
            // searched.
            app.settle("the download and the reader") { generateSequence(activity.top()) { it.parentFragment }.any { it is EpubBookContentsFragment } }
            // Back closes what the reader shows over its page (its continue-reading card), then the reader.
            repeat(3) { if (activity.top() !is BookDetailsFragment) { activity.onBackPressed(); app.run(500) } }
            app.settle("the details again") { activity.top() is BookDetailsFragment }
            activity.onBackPressed()
            // A back-stack count of zero means the details page is popped as well, so the next
            // title is looked for on the home tab again.
            app.settle("the tabs again") { activity.backStack.entryCount == 0 }
        }

        activity.requireViewById<View>(R.id.dashboard_tab).performClick()
        val dashboard = activity.requireViewById<View>(R.id.dashboard_fragment_container)
        // A lambda, so each call reads the current state of the view model scoped to the single
        // dashboard fragment.
        val charts = { ViewModelProvider(activity.supportFragmentManager.fragments.filterIsInstance<DashboardFragment>().single())[DashboardViewModel::class.java].uiState.value.reportsState.chartsState }
        // The seeded reads then show as 5 and 10 minutes: 300 s at today minus two and 600 s at
        // today in the week's seven bars.
        app.settle("the report's chart") { charts().chartReadingTime.isNotEmpty() }
        // The week's bars, one a day up to today, and the month's, one for each of the 30 days asked for.
        assertEquals(listOf(0, 0, 0, 0, 5, 0, 10), charts().chartReadingTime.map { it.value })
        // The copy changes only chartType, and the month's bars are counted from that copy.
        assertEquals(30, charts().copy(chartType = DashboardViewModel.ChartType.MONTH).chartReadingTime.size)

        nodes(dashboard).first { it.clickable() && it.shows("dashboard_segment_my_books") }.click()
        app.settle("both books in my books") { covers(dashboard).size == 2 }
        val river = nodes(dashboard).first { it.clickable() && it.cover() == "Fox and the River" }
        // The cover's only clickable child is its bin; single throws unless there is exactly one.
        river.children.single { it.clickable() }.click() // its bin
        app.settle("the delete screen") { activity.top() is DeleteBookFragment }
        val delete = activity.top().requireView()
        app.settle("the book to delete") { nodes(delete).any { it.shows("Fox and the River") } }
        nodes(delete).filter { it.clickable() && it.config.getOrNull(SemanticsProperties.Text).isNullOrEmpty() }[1].click() // the bin, after back
        // Both conditions are needed: the delete screen popped and the list down to one cover.
        app.settle("my books again") { activity.backStack.entryCount == 0 && covers(dashboard).size == 1 }

        assertEquals(listOf("Fox Finds a Friend"), covers(dashboard))
        // The registry still holds the kept book, and its epub is still on disk under the
        // signed-in user's book directory.
        assertEquals(listOf("b-fox-1"), BookDownloadCache.getCachedBookIds())
        assertTrue(File(BookPaths.epubPath(BookPaths.bookDirectory(BookFileManager(context).userId, "b-fox-1"))).exists())
    }

    @Test
    fun aBookFoundOnTheDiskAtTheStartIsCompleteWhenASignedInUserDownloadsItAgain() {
        val files = BookFileManager(ApplicationProvider.getApplicationContext<Application>())
        // The registry is pointed at the app's file manager, so its storage keys resolve under
        // that manager's user.
        BookDownloadCache.setStorage(files)
        val book = SharedBookService().getBookDetails("b-fox-1").blockingGet().getOrThrow()
        // The epub is written where the registry would store it, with the bytes fetched from the
        // book's epubUrl.
        File(BookDownloadCache.getStorageKey(book)).apply { parentFile!!.mkdirs() }.writeBytes(URL(book.epubUrl).readBytes())
        // A local version record for the book is written under the user's version path.
        File(BookPaths.localVersionPath(files.userId, "b-fox-1"), "1").apply { parentFile!!.mkdirs() }.writeText("1")
        BookDownloadCache.reload() // as the app's start finds the books on the disk

        // The book is downloaded again for a signed-in user over files that already exist.
        BookDownloadCache.download(book, "u-teacher")

        assertTrue(BookDownloadCache.isBookDownloaded("b-fox-1"))
    }
}
