/*
 * Runs ForgotPassViewModel against a stub server with the main and io schedulers replaced by the
 * trampoline scheduler, so requests run on the calling thread. setUp points the app at the server
 * through a system property before AppConfig is configured. tearDown closes the server and
 * restores the default schedulers. The second test checks that a cleared view model stops
 * following CodeRequester.
 */
package com.quasadex.shared.viewmodels

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.common.CodeRequester
import com.badoo.reaktive.scheduler.overrideSchedulers
import com.badoo.reaktive.scheduler.trampolineScheduler
import com.badoo.reaktive.observable.subscribe
import com.quasadex.shared.configuration.AppConfig
import com.quasadex.shared.services.AuthEventBus
import com.quasadex.shared.viewmodels.ForgotPassViewModel.ErrorType
import com.quasadex.shared.viewmodels.ForgotPassViewModel.RedirectType
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import testsupport.await

/** The forgot-password request as its screen drives it, against the back-end stand-in. */
@RunWith(RobolectricTestRunner::class)
class ForgotPassViewModelTest {
    private val server = StubServer.start()

    @Before
    fun setUp() {
        overrideSchedulers(main = { trampolineScheduler }, io = { trampolineScheduler })
        System.setProperty("quasadex.baseUrl", server.baseUrl)
        AppConfig.configure("https://api.example", "com.example.app", "1")
    }

    @After
    fun tearDown() {
        server.close()
        overrideSchedulers()
    }

    @Test
    fun aKnownEmailGetsACodeAndGoesOnToTheCodeStep() {
        val viewModel = ForgotPassViewModel()
        val redirects = CopyOnWriteArrayList<RedirectEvent<RedirectType>>()
        // NONE events are skipped, so the list holds only real navigation.
        viewModel.redirectObservable.subscribe { if (it.type != RedirectType.NONE) redirects.add(it) }

        viewModel.submitIdentifier("parent@")
        // The format error is set synchronously, before any request.
        assertEquals(listOf(ErrorType.INVALID_EMAIL_FORMAT), viewModel.uiState.value.inputErrors)
        val errors = AtomicInteger()
        AuthEventBus.observeValues().subscribe { errors.incrementAndGet() }
        viewModel.submitIdentifier("nobody@example.test")
        // Waits for more than one bus message. The unknown address must then have produced no
        // redirect.
        await { errors.get() > 1 }
        assertTrue(redirects.isEmpty())

        // Mixed case and spaces are normalised: the redirect to the code step carries the trimmed,
        // lower-cased address.
        viewModel.submitIdentifier(" Parent@Example.test ")
        await { redirects.isNotEmpty() }
        assertEquals(listOf("parent@example.test"), redirects.map { it.data })
        assertEquals(RedirectType.VALIDATE_VERIFICATION_TOKEN, redirects.single().type)
    }

    @Test
    fun aClosedScreensModelNoLongerFollowsTheRequester() {
        val viewModels = ViewModelStore()
        // Created through a provider so that clearing the store runs the view model's cleanup as a
        // real screen's removal would.
        val closed = ViewModelProvider(viewModels, ViewModelProvider.NewInstanceFactory())[ForgotPassViewModel::class.java]
        CodeRequester.reset()
        viewModels.clear() // as when the screen's fragment is removed
        // The state read after clearing must stay equal once CodeRequester ticks.
        val shown = closed.uiState.value.codeRequesterData
        CodeRequester.tick()
        assertEquals(shown, closed.uiState.value.codeRequesterData)
    }
}
