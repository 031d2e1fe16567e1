/*
 * Refreshes the shared configuration from a local StubServer, builds a LoginViewModel from it, and
 * renders LoginScreen with that view model's state inside ComposeHost. setUp swaps Reaktive's main
 * and io schedulers for the trampoline scheduler, points the base-URL property at the server and
 * gives StringResolver a small key-to-text map, and tearDown undoes each of these. The test checks
 * the view model's provider list and see-all flag, then the rendered labels, and which callbacks
 * two clicks reach.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.theme2.QuasadexTheme
import com.badoo.reaktive.scheduler.overrideSchedulers
import com.badoo.reaktive.scheduler.trampolineScheduler
import com.badoo.reaktive.single.subscribe
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.StringResolver
import com.quasadex.shared.configuration.AppConfig
import com.quasadex.shared.configuration.ConfigManager
import com.quasadex.shared.user.LoginProvider
import com.quasadex.shared.viewmodels.LoginViewModel
import java.util.concurrent.atomic.AtomicBoolean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import testsupport.await

/** The sign-in screen lists the providers the back end's configuration names for signing in. */
@RunWith(RobolectricTestRunner::class)
class LoginScreenTest {
    /**
     * The server starts when JUnit builds the test instance, which happens before setUp, so its
     * baseUrl is ready for the system property.
     */
    private val server = StubServer.start()
    private val viewModels = ViewModelStore()

    @Before
    fun setUp() {
        // With the trampoline scheduler, Reaktive work runs on the thread that schedules it rather
        // than on background pools.
        overrideSchedulers(main = { trampolineScheduler }, io = { trampolineScheduler })
        // This is set before the test makes any request, so the property already holds the
        // server's address when ConfigManager.refresh runs.
        System.setProperty("quasadex.baseUrl", server.baseUrl)
        AppConfig.configure("https://api.example", "com.example.app", "1")
        // A key missing from the map resolves to null.
        StringResolver.setResolver { key ->
            mapOf("continue_with" to "Continue with", "google" to "Google", "class_link" to "ClassLink",
                "see_all_providers" to "See all", "next" to "Next")[key]
        }
    }

    @After
    fun tearDown() {
        // Clearing the store calls onCleared on the LoginViewModel it holds, so the view model
        // ends before the server closes.
        viewModels.clear()
        StringResolver.lookup = null
        server.close()
        // Called with no arguments, overrideSchedulers puts each scheduler back to its default,
        // undoing the override from setUp.
        overrideSchedulers()
    }

    @Test
    fun theConfiguredProvidersAreShownAndAChosenOneIsPassedOn() {
        val refreshed = AtomicBoolean()
        // The flag only turns true if the Single emits true; an emission of false or no emission
        // leaves it false, and the assertion below fails.
        ConfigManager.refresh().subscribe { refreshed.set(it) }
        val deadline = System.currentTimeMillis() + 10_000
        // Polls every 50 ms for at most 10 seconds, for example about 200 checks before the
        // deadline passes.
        while (!refreshed.get() && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertTrue(refreshed.get())

        // NewInstanceFactory builds the view model with its no-argument constructor, and the
        // provider keeps that instance in viewModels for tearDown to clear.
        val viewModel = ViewModelProvider(viewModels, ViewModelProvider.NewInstanceFactory())[LoginViewModel::class.java]
        // The config's subjects hand a new subscriber its first value on whichever thread is delivering them at that moment.
        await("the configured providers") { viewModel.uiState.value.providers.isNotEmpty() }
        val state = viewModel.uiState.value
        assertEquals(listOf(LoginProvider.GOOGLE, LoginProvider.APPLE, LoginProvider.CLASSLINK), state.providers)
        assertTrue(state.seeAllProvidersVisible)

        val chosen = mutableListOf<LoginProvider>()
        var seeAll = 0
        // The screen gets the state snapshot read above rather than a live flow, and its callbacks
        // only record clicks: chosen collects providers and seeAll counts see-all taps.
        val host = ComposeHost.show {
            QuasadexTheme {
                LoginScreen(
                    showSheet = false, showOverlay = false, uiState = state, strings = viewModel.texts,
                    allSsoProviderUiState = viewModel.allSsoProvidersViewModel.uiState.value,
                    allSsoProviderStrings = viewModel.allSsoProvidersViewModel.styles, stringForKey = { it },
                    onContinueClick = {}, onLoginProviderClick = { chosen += it }, onSeeAllProvidersClick = { seeAll++ },
                    onInputsValuesChanged = {}, onEmailInputFinished = {}, onAllSsoProviderDismissed = {}, onBackClick = {},
                )
            }
        }
        val texts = host.texts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Continue with Google", "Continue with apple", "Continue with ClassLink", "See all")))
        assertFalse(texts.toString(), texts.any { it.contains("Unilogin") })
        // Clicking the ClassLink label appends CLASSLINK to chosen, and clicking See all bumps the
        // counter without adding a provider, which the two assertions below confirm.
        host.click("Continue with ClassLink")
        host.click("See all")
        assertEquals(listOf(LoginProvider.CLASSLINK), chosen)
        assertEquals(1, seeAll)
    }
}
