package com.quasadex.shared.user.oauth

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import com.badoo.reaktive.observable.firstOrError
import com.badoo.reaktive.scheduler.overrideSchedulers
import com.badoo.reaktive.scheduler.trampolineScheduler
import com.badoo.reaktive.single.blockingGet
import com.quasadex.shared.configuration.AppConfig
import com.quasadex.shared.db.AppDatabase
import com.quasadex.shared.db.Database
import com.quasadex.shared.services.DeepLinkService
import com.quasadex.shared.user.LoginProvider
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.UserModel
import com.quasadex.shared.viewmodels.LoginViewModel
import com.quasadex.shared.viewmodels.LoginViewModel.RedirectType
import com.quasadex.shared.viewmodels.RedirectEvent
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

/** Sign-in through the school provider as the login screen drives it: its page, then the link back. */
@RunWith(RobolectricTestRunner::class)
class ZalvarixSignInTest {
    private val server = StubServer.start()
    private lateinit var database: AtomicReference<AppDatabase?>
    private var previousDatabase: AppDatabase? = null
    private val redirects = CopyOnWriteArrayList<RedirectEvent<RedirectType>>()
    private val viewModels = ViewModelStore()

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
        DeepLinkService.clearPending()
    }

    @After
    fun tearDown() {
        viewModels.clear()
        DeepLinkService.clearPending()
        SharedUserManager.clearSession(true)
        database.set(previousDatabase)
        server.close()
        overrideSchedulers()
    }

    private fun awaitRedirect(type: RedirectType): RedirectEvent<RedirectType> {
        val deadline = System.currentTimeMillis() + 10_000
        while (redirects.none { it.type == type } && System.currentTimeMillis() < deadline) Thread.sleep(50)
        return redirects.single { it.type == type }
    }

    private fun openProviderPage(): LoginViewModel {
        val viewModel = ViewModelProvider(viewModels, ViewModelProvider.NewInstanceFactory())[LoginViewModel::class.java]
        viewModel.redirectObservable.subscribe { redirects.add(it) }
        viewModel.openSsoUrl(LoginProvider.ZALVARIX)
        val page = awaitRedirect(RedirectType.WEB_CONTENT).data as String
        assertTrue(page, page.startsWith("${server.baseUrl}/oauth/authorize?client_id="))
        assertTrue(page, page.endsWith("&response_type=code&redirect_uri=quasadex%3A%2F%2Fauth"))
        return viewModel
    }

    @Test
    fun theProviderPageOpensAndItsLinkBackSignsIn() {
        openProviderPage()
        DeepLinkService.handleUrl("quasadex://auth?code=zalvarix-code-teacher")
        assertEquals("u-teacher", (awaitRedirect(RedirectType.SIGN_IN_FLOW_HELPER).data as UserModel).id)
        assertEquals("", DeepLinkService.observeDeepLinks().firstOrError().blockingGet())
    }

    @Test
    fun aCodeForNoKnownUserShowsTheNotWhitelistedPopup() {
        openProviderPage()
        DeepLinkService.handleUrl("quasadex://auth?code=someone-else")
        awaitRedirect(RedirectType.ZALVARIX_NOT_WHITELISTED_POPUP)
        assertTrue(redirects.none { it.type == RedirectType.SIGN_IN_FLOW_HELPER })
    }
}
