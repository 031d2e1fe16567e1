/*
 * Requests a magic link for the current web tool and, once it arrives, delivers it one of three
 * ways: a confirmation popup after an email is sent, a redirect to open the link on this device,
 * or a copy into the shared search text store with a notice. All three public actions funnel
 * through requestMagicLink, which calls dismissAfterRedirect on subscribe and dismissSelf when
 * done. A result flagged as an error or a thrown failure emits the generic error. The web tool is
 * read from UI state both at request time and at open time, so setWebTool must be called before
 * any action.
 */
package com.quasadex.shared.viewmodels

import com.quasadex.shared.viewmodels.RedirectEvent
import com.badoo.reaktive.disposable.Disposable
import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.badoo.reaktive.single.doOnAfterError
import com.badoo.reaktive.single.doOnAfterFinally
import com.badoo.reaktive.single.doOnAfterSuccess
import com.badoo.reaktive.single.doOnBeforeSubscribe
import com.badoo.reaktive.single.observeOn
import com.badoo.reaktive.single.subscribe
import com.badoo.reaktive.single.subscribeOn
import com.quasadex.shared.MagicLinkPopupStrings
import com.quasadex.shared.configuration.ConfigManager
import com.quasadex.shared.onboarding.WebToolType
import com.quasadex.shared.services.AuthEventBus
import com.quasadex.shared.services.SearchTextStore
import com.quasadex.shared.stats.AnalyticsTracker
import com.quasadex.shared.stats.SharedStatsEvent
import com.quasadex.shared.stats.SharedStatsProperty
import magiclink.MagicLinkResult

class MagicLinkViewModel : BaseViewModel<MagicLinkViewModel.UiState, MagicLinkViewModel.RedirectType>(
    UiState(),
    RedirectType.NONE
) {

    /**
     * Delivery mode chosen by the public action; it sets both the request flag and what happens
     * with the resulting link.
     */
    private enum class Type {
        MAGIC_LINK, ON_DEVICE, CLIPBOARD
    }

    enum class RedirectType {
        NONE, MAGIC_LINK_CONFIRMATION_POPUP, OPEN_EXTERNAL_URL
    }

    data class UiState(
        val webTool: WebToolType = WebToolType.UNKNOWN
    )

    val userModel: MagicLinkPopupStrings  by lazy {
        createUserModel()
    }

    /**
     * Tracks before routing: for example ON_DEVICE with the CREATE tool records destination
     * "on_device" and web tool "create", then redirects with the link. The MAGIC_LINK case
     * redirects to the popup without carrying the link.
     */
    private fun openMagicLink(type: Type, link: String) {
        val destinationType = when(type) {
            Type.MAGIC_LINK -> "email"
            Type.ON_DEVICE -> "on_device"
            Type.CLIPBOARD -> "clipboard"
        }

        val webToolType = when(mutableUiState.value.webTool) {
            WebToolType.UNKNOWN -> "unknown"
            WebToolType.CREATE -> "create"
            WebToolType.T_DASH -> "t_dash"
            WebToolType.PHONICS -> "phonics"
        }

        AnalyticsTracker.instance.trackWithProperties(
            event = SharedStatsEvent.ACTION_OPEN_MAGIC_LINK,
            properties = mapOf(
                SharedStatsProperty.MAGIC_LINK_DESTINATION_TYPE to destinationType,
                SharedStatsProperty.MAGIC_LINK_WEB_TOOL_TYPE to webToolType
            )
        )

        when(type) {
            Type.MAGIC_LINK ->
                redirectSubject.onNext(RedirectEvent(
                    type = RedirectType.MAGIC_LINK_CONFIRMATION_POPUP
                ))

            Type.ON_DEVICE ->
                redirectSubject.onNext(RedirectEvent(
                    type = RedirectType.OPEN_EXTERNAL_URL,
                    data = link
                ))

            Type.CLIPBOARD -> {
                SearchTextStore.setText(link)
                com.quasadex.shared.services.AuthEventBus.emit(userModel.linkCopiedToClipboardKey)
            }
        }
    }

    private fun createUserModel(): MagicLinkPopupStrings {
        return MagicLinkPopupStrings()
    }

    /**
     * Only the MAGIC_LINK type passes true as the second argument to generateMagicLink; the other
     * two pass false.
     */
    private fun requestMagicLink(type: Type) {
        ConfigManager.generateMagicLink(
            mutableUiState.value.webTool,
            type == Type.MAGIC_LINK)
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .doOnBeforeSubscribe(::onRequestStarted)
            .doOnAfterSuccess { onMagicLinkResult(type, it) }
            .doOnAfterError(::onRequestError)
            .doOnAfterFinally(::onRequestFinished)
            .subscribe()
    }

    private fun onRequestStarted(it: Disposable) {
        dismissAfterRedirect()
    }

    /**
     * isError is checked before the link is used, so an error result never reaches openMagicLink.
     */
    private fun onMagicLinkResult(type: Type, magicLink: MagicLinkResult) {
        if (magicLink.isError) {
            com.quasadex.shared.services.AuthEventBus.emitSecondError()
        } else {
            openMagicLink(type, magicLink.link)
        }
    }

    private fun onRequestError(it: Throwable) {
        com.quasadex.shared.services.AuthEventBus.emitSecondError()
    }

    private fun onRequestFinished() {
        dismissSelf()
    }

    fun pasteFromClipboard() {
        requestMagicLink(Type.CLIPBOARD)
    }

    fun openOnDevice() {
        requestMagicLink(Type.ON_DEVICE)
    }

    fun sendMagicLinkEmail() {
        requestMagicLink(Type.MAGIC_LINK)
    }

    fun setWebTool(webTool: WebToolType) {
        mutableUiState.value = mutableUiState.value.copy(webTool = webTool)
    }
}
