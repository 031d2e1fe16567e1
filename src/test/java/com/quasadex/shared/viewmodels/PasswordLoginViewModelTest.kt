package com.quasadex.shared.viewmodels

import androidx.test.core.app.ApplicationProvider
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import com.badoo.reaktive.scheduler.overrideSchedulers
import com.badoo.reaktive.scheduler.trampolineScheduler
import com.quasadex.shared.configuration.AppConfig
import com.quasadex.shared.db.AppDatabase
import com.quasadex.shared.db.Database
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.UserModel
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

/** The e-mail and password sign-in as the login screen drives it, against the back-end stand-in. */
@RunWith(RobolectricTestRunner::class)
class PasswordLoginViewModelTest {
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
    }

    @After
    fun tearDown() {
        SharedUserManager.clearSession(true)
        database.set(previousDatabase)
        server.close()
        overrideSchedulers()
    }

    @Test
    fun aBlankPasswordIsRefusedAndTheRightOneSignsInAndRedirects() {
        val viewModel = PasswordLoginViewModel()
        val redirects = CopyOnWriteArrayList<RedirectEvent<PasswordLoginViewModel.RedirectType>>()
        viewModel.redirectObservable.subscribe { redirects.add(it) }
        viewModel.setEmail("parent@example.test")

        viewModel.submitPassword("   ")
        assertEquals(listOf(PasswordLoginViewModel.ErrorType.PASSWORD_REQUIRED), viewModel.uiState.value.inputErrors)

        viewModel.submitPassword(" parent-pass ")
        val deadline = System.currentTimeMillis() + 10_000
        while (redirects.none { it.type == PasswordLoginViewModel.RedirectType.SIGN_IN_FLOW_HELPER } && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }
        val signedIn = redirects.single { it.type == PasswordLoginViewModel.RedirectType.SIGN_IN_FLOW_HELPER }
        assertEquals("u-parent", (signedIn.data as UserModel).id)
        assertTrue(viewModel.uiState.value.inputErrors.isEmpty())
    }
}
