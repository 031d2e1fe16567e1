/*
 * Hosts the avatar editing Compose screen in a fragment, sends each user action to
 * AvatarEditingViewModel and acts on the redirects it emits. onCreateView passes the shorter
 * screen side to the view model and subscribes to its redirect stream before building the base
 * view. getScreenContent renders from the collected uiState, and onStart forwards the fragment
 * start to the view model.
 */
package com.quasadex.bookshelf.bookinventory

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalConfiguration
import androidx.fragment.app.viewModels
import app.backstack.BaseFragment
import com.badoo.reaktive.disposable.addTo
import com.badoo.reaktive.observable.subscribe
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.account.AccessoryTooExpensiveFragment
import com.quasadex.bookshelf.account.ConfirmCancelAvatarSelectionsFragment
import com.quasadex.bookshelf.activities.GridViewActivity
import com.quasadex.bookshelf.ui.screens.AvatarEditingScreen
import com.quasadex.shared.viewmodels.AvatarEditingViewModel
import com.quasadex.shared.viewmodels.AvatarEditingViewModel.RedirectType
import com.quasadex.shared.viewmodels.AvatarEditingViewModel.TooExpensiveRedirect

class AvatarEditingFragment : BaseFragment() {
    private val viewModel by viewModels<AvatarEditingViewModel>()

    @Composable
    override fun getScreenContent() {
        val portrait = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
        // collectAsState turns the view model's stream into Compose State, so the screen
        // recomposes whenever a new UiState is emitted.
        val state = viewModel.uiState.collectAsState()
        val useVerticalToolButton = resources.getBoolean(R.bool.use_vertical_tool_button_layout_in_designer)
        // The callbacks are passed by position, so their order must match the parameter order of
        // AvatarEditingScreen.
        AvatarEditingScreen(portrait, useVerticalToolButton, readUiState(state), viewModel.getServices(), {
            getLocalizedString(it)
        }, {
            viewModel.selectCategory(it)
        }, {
            viewModel.selectAccessory(it)
        }, {
            viewModel.onPurchaseClicked()
        }, {
            viewModel.onBackPressed()
        }, {
            viewModel.onMyBooksClicked()
        }, {
            viewModel.onSaveClicked()
        }, {
            viewModel.toggleZoom()
        })
    }

    /**
     * Reading state.value inside composition is what subscribes the composable to later changes.
     */
    private fun readUiState(state: State<AvatarEditingViewModel.UiState>): AvatarEditingViewModel.UiState {
        return state.value
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view model is given the shorter side of the screen
        val displayMetrics = resources.displayMetrics
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels
        // For example, a 1080 by 1920 display gives 1080 in either orientation; the same value
        // picks the accessory image size below.
        val version = Math.min(width, height)

        viewModel.setVersion(version)
        // A NONE redirect is ignored; the subscription is added to disposables so the base
        // fragment can dispose it.
        viewModel.redirectObservable.subscribe(onNext = {
            if (it.type != RedirectType.NONE) {
                when (it.type) {
                    RedirectType.GO_BACK -> requireActivity().onBackPressed()
                    RedirectType.MY_BOOKS -> {
                        requireActivity().onBackPressed()
                        (requireActivity() as? GridViewActivity)?.openDashboard()
                    }
                    RedirectType.TOO_EXPENSIVE -> {
                        // Assumes a TOO_EXPENSIVE redirect always carries TooExpensiveRedirect
                        // data; any other type throws ClassCastException.
                        val redirectData = it.data as TooExpensiveRedirect
                        childFragmentBackStack.push(AccessoryTooExpensiveFragment.newInstance(redirectData.accessoryPrice, redirectData.amountMissing, redirectData.accessoryUrl.imageForSize(version)))
                    }
                    RedirectType.CONFIRM_LOSE_CHANGES_POPUP -> childFragmentBackStack.push(ConfirmCancelAvatarSelectionsFragment())
                    else -> {
                    }
                }
                // Clearing after handling stops the same redirect from being acted on again.
                viewModel.clearRedirect()
            }
        }).addTo(disposables)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        viewModel.onStart()
    }
}
