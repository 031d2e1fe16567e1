package com.quasadex.shared.viewmodels

import androidx.test.core.app.ApplicationProvider
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import com.badoo.reaktive.observable.subscribe
import com.badoo.reaktive.scheduler.overrideSchedulers
import com.badoo.reaktive.scheduler.trampolineScheduler
import com.badoo.reaktive.single.blockingGet
import com.quasadex.shared.StringResolver
import com.quasadex.shared.configuration.AppConfig
import com.quasadex.shared.db.AppDatabase
import com.quasadex.shared.db.Database
import com.quasadex.shared.services.AuthEventBus
import com.quasadex.shared.user.SharedUserManager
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

/** The settings' change-password form against the back-end stand-in. */
@RunWith(RobolectricTestRunner::class)
class ChangePassViewModelTest {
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
        StringResolver.setResolver { it }
    }

    @After
    fun tearDown() {
        StringResolver.lookup = null
        SharedUserManager.clearSession(true)
        database.set(previousDatabase)
        server.close()
        overrideSchedulers()
    }

    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) Thread.sleep(50)
    }

    @Test
    fun aWrongOldPasswordIsRefusedAndTheRightOneChangesItAndGoesBack() {
        SharedUserManager.signInWithPassword("parent@example.test", "parent-pass").blockingGet()
        val viewModel = ChangePassViewModel()
        val redirects = CopyOnWriteArrayList<ChangePassViewModel.RedirectType>()
        viewModel.redirectObservable.subscribe { redirects.add(it.type) }
        val messages = CopyOnWriteArrayList<String>()
        AuthEventBus.observeValues().subscribe { messages.add(it) }

        viewModel.changePassword("parent-pass", "short")
        assertEquals(listOf(ChangePassViewModel.ErrorType.INVALID_NEW_PASSWORD_FORMAT), viewModel.uiState.value.inputErrors)

        viewModel.changePassword("not-the-password", "a-new-password")
        waitFor { "old_pass_is_invalid" in messages }
        assertTrue(messages.toString(), messages.contains("old_pass_is_invalid"))
        assertTrue(redirects.toString(), ChangePassViewModel.RedirectType.GO_BACK !in redirects)

        viewModel.changePassword("parent-pass", "a-new-password")
        waitFor { ChangePassViewModel.RedirectType.GO_BACK in redirects }
        assertTrue(redirects.toString(), ChangePassViewModel.RedirectType.GO_BACK in redirects)
        assertTrue(messages.toString(), messages.contains("password_change_success"))
    }
}
