/*
 * Holds the visibility of a web-tools bottom sheet and the tools listed in it. In init it
 * subscribes to ConfigManager.observeOfflineBooks and copies each list into uiState.webTools, on
 * whatever scheduler the source emits. Showing the sheet logs an event, and choosing a tool hides
 * the sheet, then emits a MAGIC_LINK_POPUP redirect carrying that tool.
 */
package com.quasadex.shared.viewmodels

import app.common.BillingStatus
import com.quasadex.shared.WebToolsSheetStrings
import com.quasadex.shared.configuration.ConfigManager
import com.quasadex.shared.onboarding.WebToolType
import com.quasadex.shared.stats.AnalyticsTracker
import com.quasadex.shared.stats.SharedStatsEvent
import com.quasadex.shared.viewmodels.RedirectEvent

class WebToolsViewModel : BaseViewModel<WebToolsViewModel.UiState, WebToolsViewModel.RedirectType>(
    UiState(),
    RedirectType.NONE
) {

    enum class RedirectType { NONE, MAGIC_LINK_POPUP }

    data class UiState(
        val bottomSheetVisible: Boolean = false,
        val widthPercentage: BillingStatus = BillingStatus(1f, 0.6f, 0.9f, 0.5f),
        val webTools: List<WebToolType> = emptyList()
    )

    /**
     * Built on first read of webToolsState.
     */
    private val webToolsStateLazy = lazy { createWebToolsState() }
    val webToolsState: WebToolsSheetStrings by webToolsStateLazy

    init {
        ConfigManager.observeOfflineBooks()
            .subscribe { webTools -> applyWebTools(webTools) }
    }

    private fun applyWebTools(webTools: List<WebToolType>) {
        mutableUiState.value = mutableUiState.value.copy(
            webTools = webTools
        )
    }

    private fun createWebToolsState(): WebToolsSheetStrings {
        return WebToolsSheetStrings()
    }

    fun hideBottomSheet() {
        mutableUiState.value = mutableUiState.value.copy(
            bottomSheetVisible = false
        )
    }

    /**
     * Same update as hideBottomSheet: both only set bottomSheetVisible to false.
     */
    fun closeBottomSheet() {
        mutableUiState.value = mutableUiState.value.copy(
            bottomSheetVisible = false
        )
    }

    fun openMagicLinkPopup(webTool: WebToolType) {
        // uiState already has bottomSheetVisible false when the redirect is emitted.
        hideBottomSheet()
        redirectSubject.onNext(
            RedirectEvent(
                RedirectType.MAGIC_LINK_POPUP,
                webTool
            )
        )
    }

    fun showBottomSheet() {
        // The event is logged before the state changes, on every call, even when the sheet is
        // already visible.
        AnalyticsTracker.track(SharedStatsEvent.NAVIGATION_WEB_TOOLS_SHEET)

        mutableUiState.value = mutableUiState.value.copy(
            bottomSheetVisible = true
        )
    }

}
