/*
 * Shows a popup telling the user an accessory costs more than they have, built on
 * BasePopupComposableFragment. newInstance packs the price, missing amount and image URL into the
 * arguments bundle. onCreateView unpacks them into the view model and subscribes to its redirect
 * events before the base view is created. The composable content observes the view model's
 * uiState, and handleRedirect turns a GO_BACK event into a back press on the host activity, then
 * clears the redirect.
 */
package com.quasadex.bookshelf.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.badoo.reaktive.disposable.addTo
import com.badoo.reaktive.observable.subscribe
import com.quasadex.bookshelf.fragments.BasePopupComposableFragment
import com.quasadex.shared.viewmodels.AccessoryTooExpensiveViewModel
import com.quasadex.shared.viewmodels.RedirectEvent
import popups.AccessoryTooExpensivePopup

internal class AccessoryTooExpensiveFragment : BasePopupComposableFragment() {

    private val viewModel: AccessoryTooExpensiveViewModel by viewModels()

    /**
     * The title is the amountRequired of whatever uiState holds at the moment the base class calls
     * this, so later state changes do not reach the title through this method.
     */
    override fun getTitle(): String = viewModel.uiState.value.amountRequired
    override fun getSubtitle(): String = ""
    override fun showBackButton(): Boolean = false

    override fun onScreenClosed() {
        viewModel.navigateBack()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // requireArguments throws if the fragment has no arguments, so instances should come from
        // newInstance; an absent int key reads as 0.
        val price = this.requireArguments().getInt(priceKey)
        val amountMissing = requireArguments().getInt(amountMissingKey)
        val url = requireArguments().getString(urlKey, "")
        viewModel.updatePrice(price, amountMissing, url!!)
        // The subscription goes into the inherited disposables collection, so its disposal follows
        // whatever the base class does with that collection.
        viewModel.redirectObservable.subscribe { redirect ->
            handleRedirect(redirect)
        }.addTo(disposables)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    @Composable
    override fun getPopupContent() {
        val state = viewModel.uiState.collectAsState()
        AccessoryTooExpensivePopup(state.readState(), viewModel.state)
    }

    private fun State<AccessoryTooExpensiveViewModel.UiState>.readState() = value

    /**
     * NONE returns early without clearing the redirect. GO_BACK pops one back step and any other
     * type is ignored, and both of these paths clear the redirect afterwards.
     */
    private fun handleRedirect(redirect: RedirectEvent<AccessoryTooExpensiveViewModel.RedirectType>) {
        if (redirect.type == AccessoryTooExpensiveViewModel.RedirectType.NONE) {
            return
        } else {
            when (redirect.type) {
                AccessoryTooExpensiveViewModel.RedirectType.GO_BACK -> {
                    requireActivity().onBackPressed()
                }

                else -> {}
            }
            viewModel.clearRedirect()
        }
    }

    companion object {
        private const val priceKey = "price"
        private const val amountMissingKey = "amount_missing"
        private const val urlKey = "url"
        fun newInstance(
            price: Int,
            amountMissing: Int,
            imageUrl: String
        ): AccessoryTooExpensiveFragment {
            val args = bundleOf(
                priceKey to price,
                amountMissingKey to amountMissing,
                urlKey to imageUrl
            )
            val fragment = AccessoryTooExpensiveFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
