/*
 * Tests the identifier step of LoginViewModel against a stub server. Trampoline schedulers make
 * the work run on the calling thread, and an identity StringResolver makes AuthEventBus messages
 * raw keys. Blank or malformed input gives an error synchronously, and an unknown email posts a
 * bus message and no redirect. A known email or a username leads to the password step. tearDown
 * clears the view models, the lookup, the server and the scheduler overrides in turn.
 */
package com.quasadex.shared.viewmodels

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.badoo.reaktive.observable.subscribe
import com.badoo.reaktive.scheduler.overrideSchedulers
import com.badoo.reaktive.scheduler.trampolineScheduler
import com.quasadex.shared.StringResolver
import com.quasadex.shared.configuration.AppConfig
import com.quasadex.shared.services.AuthEventBus
import com.quasadex.shared.viewmodels.LoginViewModel.ErrorType
import com.quasadex.shared.viewmodels.LoginViewModel.RedirectType
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import testsupport.await

/** The identifier step of sign-in, against the back-end stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginViewModelTest {
    private val server = StubServer.start()
    private val viewModels = ViewModelStore()

    @Before
    fun setUp() {
        overrideSchedulers(main = { trampolineScheduler }, io = { trampolineScheduler })
        System.setProperty("quasadex.baseUrl", server.baseUrl)
        AppConfig.configure("https://api.example", "com.example.app", "1")
        StringResolver.setResolver { key -> key }
    }

    @After
    fun tearDown() {
        viewModels.clear()
        StringResolver.lookup = null
        server.close()
        overrideSchedulers()
    }

    @Test
    fun anEmailIsLookedUpBeforeThePasswordStepAndAUsernameGoesStraightThere() {
        // Made through a provider so that viewModels.clear() in tearDown runs its cleanup.
        val viewModel = ViewModelProvider(viewModels, ViewModelProvider.NewInstanceFactory())[LoginViewModel::class.java]
        val redirects = CopyOnWriteArrayList<RedirectEvent<RedirectType>>()
        viewModel.redirectObservable.subscribe { if (it.type != RedirectType.NONE) redirects.add(it) }
        val messages = CopyOnWriteArrayList<String>()
        AuthEventBus.observeValues().subscribe { messages.add(it) }

        // Blank input gives EMAIL_OR_USERNAME_REQUIRED and an incomplete email gives
        // INVALID_EMAIL_FORMAT. Both are set with no wait.
        viewModel.submitIdentifier("  ")
        assertEquals(listOf(ErrorType.EMAIL_OR_USERNAME_REQUIRED), viewModel.uiState.value.inputErrors)
        viewModel.submitIdentifier("parent@")
        assertEquals(listOf(ErrorType.INVALID_EMAIL_FORMAT), viewModel.uiState.value.inputErrors)

        viewModel.submitIdentifier("nobody@example.test")
        await { messages.contains("user_email_not_exists") }
        // An unknown email must leave the redirect list empty.
        assertEquals(emptyList<Any?>(), redirects.map { it.data })

        viewModel.submitIdentifier(" Parent@Example.test ")
        await { redirects.isNotEmpty() }
        // Waits for the first redirect before the second submit, so the two arrive in a known
        // order.
        viewModel.submitIdentifier("Sam.Student")
        await { redirects.size > 1 }
        assertEquals(listOf(RedirectType.PASSWORD_LOGIN, RedirectType.PASSWORD_LOGIN), redirects.map { it.type })
        // Both identifiers are passed on trimmed and lower-cased.
        assertEquals(listOf("parent@example.test", "sam.student"), redirects.map { it.data })
    }
}
