package com.quasadex.shared.user.oauth

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.badoo.reaktive.observable.firstOrError
import com.badoo.reaktive.single.blockingGet
import com.quasadex.shared.services.DeepLinkService
import com.quasadex.shared.user.LoginProvider
import com.quasadex.shared.user.UserModel
import com.quasadex.shared.viewmodels.LoginViewModel
import com.quasadex.shared.viewmodels.LoginViewModel.RedirectType
import com.quasadex.shared.viewmodels.RedirectEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.SignedInBackend
import testsupport.await
import testsupport.redirectsOf

/** Sign-in through the school provider as the login screen drives it: its page, then the link back. */
@RunWith(RobolectricTestRunner::class)
class ZalvarixSignInTest {
    @get:Rule
    val backend = SignedInBackend(email = null)
    private lateinit var redirects: List<RedirectEvent<RedirectType>>
    private val viewModels = ViewModelStore()

    @Before
    fun setUp() {
        DeepLinkService.clearPending()
    }

    @After
    fun tearDown() {
        viewModels.clear()
        DeepLinkService.clearPending()
    }

    private fun awaitRedirect(type: RedirectType): RedirectEvent<RedirectType> {
        await { redirects.any { it.type == type } }
        return redirects.single { it.type == type }
    }

    private fun openProviderPage(): LoginViewModel {
        val viewModel = ViewModelProvider(viewModels, ViewModelProvider.NewInstanceFactory())[LoginViewModel::class.java]
        redirects = redirectsOf(viewModel)
        viewModel.openSsoUrl(LoginProvider.ZALVARIX)
        val page = awaitRedirect(RedirectType.WEB_CONTENT).data as String
        assertTrue(page, page.startsWith("${backend.server.baseUrl}/oauth/authorize?client_id="))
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
