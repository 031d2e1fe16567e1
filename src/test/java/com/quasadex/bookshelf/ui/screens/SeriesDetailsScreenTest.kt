package com.quasadex.bookshelf.ui.screens

import androidx.compose.runtime.collectAsState
import androidx.test.core.app.ApplicationProvider
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import app.theme2.QuasadexTheme
import com.badoo.reaktive.scheduler.overrideSchedulers
import com.badoo.reaktive.scheduler.trampolineScheduler
import com.badoo.reaktive.single.blockingGet
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.StringResolver
import com.quasadex.shared.configuration.AppConfig
import com.quasadex.shared.db.AppDatabase
import com.quasadex.shared.db.Database
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.viewmodels.SeriesDetailsViewModel
import java.util.concurrent.atomic.AtomicReference
import org.junit.After
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer

/** The series details screen showing the series its view model loads from the back-end stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the cover images from the stand-in are decoded
class SeriesDetailsScreenTest {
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
        StringResolver.setResolver { key -> key }
        SharedUserManager.clearSession(true)
        SharedUserManager.signInWithPassword("parent@example.test", "parent-pass").blockingGet()
    }

    @After
    fun tearDown() {
        StringResolver.lookup = null
        SharedUserManager.clearSession(true)
        database.set(previousDatabase)
        server.close()
        overrideSchedulers()
    }

    private fun await(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(20)
        }
    }

    @Test
    fun showsTheSeriesAndItsBooksAndOpensABook() {
        val viewModel = SeriesDetailsViewModel()
        viewModel.load("sr-fox")
        await { viewModel.uiState.value.screenVisible }

        val host = ComposeHost.show {
            QuasadexTheme {
                SeriesDetailsScreen(
                    isLandscape = false,
                    isTablet = false,
                    uiState = viewModel.uiState.collectAsState().value,
                    strings = viewModel.state,
                    stringForKey = { it },
                    onFavoriteClick = { viewModel.toggleFavorite() },
                    onStartNextBookClick = { viewModel.openCoverBook() },
                    onBookClick = { viewModel.openBookDetails(it) },
                    onBackClick = {},
                )
            }
        }
        val texts = host.texts()
        assertTrue(texts.toString(), texts.count { it == "Fox Tales" } >= 1)
        assertTrue(texts.toString(), texts.contains("Fox Finds a Friend"))
        assertTrue(texts.toString(), texts.contains("The fox crosses the river."))

        host.click(viewModel.state.favoriteBtn)
        await { viewModel.uiState.value.isFavorite }
        // Recomposition waits for the next frame, which comes only as the looper's clock moves on.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        assertTrue(host.texts().contains(viewModel.state.unFavoriteBtn))

        val redirects = mutableListOf<Any?>()
        viewModel.redirectObservable.subscribe { redirects.add(it.data) }
        host.click(viewModel.state.startNextBookBtn)
        assertEquals("b-fox-1", (redirects.last() as app.book.BookDetailsRequiredParams).bookId)
    }
}
