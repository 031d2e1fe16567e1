package com.quasadex.shared.viewmodels

import androidx.test.core.app.ApplicationProvider
import app.book2.GridItem
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import com.badoo.reaktive.scheduler.overrideSchedulers
import com.badoo.reaktive.single.blockingGet
import com.badoo.reaktive.scheduler.trampolineScheduler
import com.quasadex.shared.configuration.AppConfig
import com.quasadex.shared.db.AppDatabase
import com.quasadex.shared.db.Database
import com.quasadex.shared.user.SharedUserManager
import java.util.concurrent.atomic.AtomicReference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.m

/** The exit card shown after a book's last page, against the back-end stand-in. */
@RunWith(RobolectricTestRunner::class)
class BookExitCardViewModelTest {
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
        SharedUserManager.signInWithPassword("parent@example.test", "parent-pass").blockingGet()
    }

    @After
    fun tearDown() {
        SharedUserManager.clearSession(true)
        database.set(previousDatabase)
        server.close()
        overrideSchedulers()
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertTrue(condition())
    }

    private fun feedbackOf(partialSessionId: String) =
        server.backend.users().single { it["id"] == "u-parent" }["feedback"]?.m()?.get(partialSessionId)?.m()

    @Test
    fun aRatingReachesTheServerForTheReadingSessionAndTheCommentEndsOnWellDone() {
        val book = GridItem(id = "b-fox-1", quizId = "q-fox-1", progress = 1f)
        val viewModel = BookExitCardViewModel()
        viewModel.loadBook(book, "partial-1")
        waitFor { !viewModel.uiState.value.loaderShowing }
        val state = viewModel.uiState.value
        assertEquals(BookExitCardViewModel.UiComponentType.FEEDBACK, state.uiComponentType)
        assertEquals(listOf("b-fox-2", "b-moon"), state.wellDoneState.relatedBooks.map { it.permanentId })
        assertEquals(BookExitCardViewModel.LayoutContentType.RELATED_BOOKS, state.wellDoneState.layoutContentType)
        assertTrue(state.wellDoneState.quizBtnVisible)

        viewModel.submitRating(true)
        waitFor { viewModel.uiState.value.feedbackState.state == BookExitCardViewModel.FeedbackRating.LIKED }
        viewModel.submitFeedback("The fox was funny")
        waitFor { viewModel.uiState.value.uiComponentType == BookExitCardViewModel.UiComponentType.WELL_DONE }

        waitFor { feedbackOf("partial-1") != null }
        assertEquals(10, (feedbackOf("partial-1")!!["value"] as Number).toInt())
    }
}
