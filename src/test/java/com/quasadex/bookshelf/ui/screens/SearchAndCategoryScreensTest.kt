package com.quasadex.bookshelf.ui.screens

import androidx.test.core.app.ApplicationProvider
import app.book.BookDetailsRequiredParams
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import app.search2.SearchFilters
import app.theme2.QuasadexTheme
import com.badoo.reaktive.scheduler.overrideSchedulers
import com.badoo.reaktive.scheduler.trampolineScheduler
import com.badoo.reaktive.single.blockingGet
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.configuration.AppConfig
import com.quasadex.shared.db.AppDatabase
import com.quasadex.shared.db.Database
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.viewmodels.AllCategoryBooksViewModel
import com.quasadex.shared.viewmodels.BaseViewModel
import com.quasadex.shared.viewmodels.RedirectEvent
import com.quasadex.shared.viewmodels.SearchResultsViewModel
import com.quasadex.shared.viewmodels.SearchViewModel
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** The search and category pages of the home tabs, on their view models against the back-end stand-in. */
@RunWith(RobolectricTestRunner::class)
class SearchAndCategoryScreensTest {
    private val server = StubServer.start()
    private lateinit var database: AtomicReference<AppDatabase?>
    private var previousDatabase: AppDatabase? = null

    @Before
    fun setUp() {
        overrideSchedulers(main = { trampolineScheduler }, io = { trampolineScheduler })
        System.setProperty("quasadex.baseUrl", server.baseUrl)
        AppConfig.configure("https://api.example", "com.example.app", "1")
        @Suppress("UNCHECKED_CAST")
        database = Database::class.java.getDeclaredField("database").apply { isAccessible = true }
            .get(Database) as AtomicReference<AppDatabase?>
        previousDatabase = database.getAndSet(
            AppDatabase.create(AndroidSqliteDriver(AppDatabase.Schema, ApplicationProvider.getApplicationContext(), null))
        )
        SharedUserManager.clearSession(true)
        SharedUserManager.signInWithPassword("sam.student", "star-moon-sun").blockingGet()
    }

    @After
    fun tearDown() {
        SharedUserManager.clearSession(true)
        database.set(previousDatabase)
        server.close()
        overrideSchedulers()
    }

    private fun await(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    private fun <T> redirectsOf(viewModel: BaseViewModel<*, T>) =
        CopyOnWriteArrayList<RedirectEvent<T>>().also { list -> viewModel.redirectObservable.subscribe { list.add(it) } }

    @Test
    fun searchFindsABookAndTappingItAsksForItsDetails() {
        val search = SearchViewModel()
        val searchRedirects = redirectsOf(search)
        search.search("Moon", emptyMap())
        val filters = searchRedirects.last { it.type == SearchViewModel.RedirectType.SEARCH_RESULTS }.data as SearchFilters

        val results = SearchResultsViewModel()
        results.search(filters)
        await("results") { results.uiState.value.items.isNotEmpty() }
        val redirects = redirectsOf(results)
        val screen = ComposeHost.show {
            QuasadexTheme {
                SearchResultsScreen(false, false, results.uiState.value, results._filterState, { it },
                    results::onCoverClick, {}, results::onMyBooksClick, results::onOfflineModeSecondaryBtnClick)
            }
        }
        assertTrue(screen.texts().toString(), screen.texts().contains("A Trip to the Moon"))

        // The cover takes the click; its title below it belongs to the screen's own clickable area.
        screen.click("Stage 2")
        assertEquals(SearchResultsViewModel.RedirectType.BOOK_DETAILS, redirects.last().type)
        assertEquals("b-moon", (redirects.last().data as BookDetailsRequiredParams).bookId)
    }

    @Test
    fun aCategoryPageShowsItsBooks() {
        val category = AllCategoryBooksViewModel()
        // A category without a banner: the banner's image loader spins for ever under Robolectric.
        category.loadCategory("cat-space")
        await("category") { category.uiState.value.items.isNotEmpty() }
        val screen = ComposeHost.show {
            QuasadexTheme {
                AllCategoryBooksScreen(false, false, category.uiState.value, category.getInitialState(), { it },
                    category::onCoverClick, category::onMyBooksClick, category::onOfflineModeSecondaryBtnClick, {})
            }
        }
        assertTrue(screen.texts().toString(), screen.texts().contains("A Trip to the Moon"))
    }
}
