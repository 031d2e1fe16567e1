package com.quasadex.shared.viewmodels

import com.badoo.reaktive.observable.subscribe
import com.quasadex.shared.services.AuthEventBus
import com.quasadex.shared.services.DeepLinkService
import com.quasadex.shared.user.LoginProvider
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.UserModel
import com.quasadex.shared.user.oauth.common.CodeLinkOAuthController
import com.quasadex.shared.user.oauth.common.OAuthClient
import com.quasadex.shared.user.oauth.common.OAuthController
import com.quasadex.shared.user.oauth.unilogin.UniloginOAuthController
import com.quasadex.shared.user.oauth.zalvarix.ZalvarixOAuthController

/**
 * Base for screens that sign in through a login provider: a provider with an OAuth flow opens its
 * page, and the deep link it returns to is exchanged for a user. A ClassLink, Skolon or K12NET link, which no tap
 * asks for (it comes from the provider's own launch page and restarts the app), goes to that provider's controller.
 */
abstract class LoginProviderViewModel<P : Any, R>(
    uiState: P,
    redirectDefault: R
) : BaseViewModel<P, R>(uiState, redirectDefault), OAuthClient {

    private var oAuthController: OAuthController? = null

    init {
        disposables.add(DeepLinkService.observeDeepLinks().subscribe { url ->
            if (!url.isNullOrEmpty() && takeLink(url)) {
                DeepLinkService.clearPending()
            }
        })
    }

    open fun isProviderEnabled(provider: LoginProvider): Boolean = true

    open fun onProviderSelected(provider: LoginProvider) {}

    fun openSsoUrl(provider: LoginProvider) {
        onProviderSelected(provider)
        oAuthController?.cancel()
        oAuthController = when (provider) {
            LoginProvider.ZALVARIX -> ZalvarixOAuthController(this)
            LoginProvider.UNILOGIN -> UniloginOAuthController(this)
            // No sign-in page is known for ClassLink, Skolon and K12NET: their links back come from outside (takeLink).
            else -> null
        }
        oAuthController?.startAuthProcess()
    }

    private fun takeLink(url: String): Boolean {
        if (oAuthController?.handleRedirect(url) == true) return true
        val controller = listOf(
            CodeLinkOAuthController(this, "quasadex://classlink", SharedUserManager::redeemCode),
            CodeLinkOAuthController(this, "quasadex://skolon", SharedUserManager::confirmSignUp),
            CodeLinkOAuthController(this, "quasadex://k12net", SharedUserManager::verifyEmailCode)
        ).firstOrNull { it.handleRedirect(url) } ?: return false
        oAuthController?.cancel()
        oAuthController = controller
        return true
    }

    protected abstract fun onUserModelReceived(userModel: UserModel)

    protected abstract fun openWebContent(url: String)

    protected abstract fun showZalvarixNotWhitelistedPopup()

    open fun onViewShown() {}

    protected fun openRedirect(type: R) {
        redirectSubject.onNext(RedirectEvent(type))
    }

    override fun openAuthUrl(url: String) = openWebContent(url)

    override fun onSignedIn(user: UserModel) = onUserModelReceived(user)

    override fun showNotWhitelisted() = showZalvarixNotWhitelistedPopup()

    override fun showError() = AuthEventBus.emitSecondError()

    override fun onCleared() {
        oAuthController?.cancel()
        super.onCleared()
    }
}
