/*
 * Shows a popup for sending or opening a magic link for one web tool, and reacts to the view
 * model's redirect requests. newInstance stores the tool in the arguments, and onCreateView reads
 * it back, hands it to MagicLinkViewModel, and subscribes to redirectObservable. Redirects close
 * this popup through a back press, then either push the confirmation popup or open an external
 * URL, and finally clear the redirect. The popup content renders uiState and userModel and
 * forwards its three clicks to the view model.
 */
package com.quasadex.bookshelf.magiclink

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.badoo.reaktive.disposable.addTo
import com.badoo.reaktive.observable.subscribe
import com.quasadex.bookshelf.fragments.BasePopupComposableFragment
import com.quasadex.bookshelf.utils.ExternalLinks
import com.quasadex.shared.onboarding.WebToolType
import com.quasadex.shared.viewmodels.MagicLinkViewModel
import popups.MagicLinkPopup

class MagicLinkFragment : BasePopupComposableFragment() {

    companion object {
        /**
         * Creates a new MagicLinkFragment for the given web tool.
         */
        fun newInstance(webTool: WebToolType): MagicLinkFragment {
            return MagicLinkFragment().apply {
                // The "web_tool" key must match the key read in onCreateView, where the value is
                // read back with getSerializable.
                arguments = bundleOf("web_tool" to webTool)
            }
        }
    }

    private val viewModel: MagicLinkViewModel by viewModels()

    override fun getTitle(): String =
        ""

    override fun getSubtitle(): String =
        ""

    override fun showTitle(): Boolean =
        false

    @Composable
    override fun getPopupContent() {
        // collectAsState recomposes MagicLinkPopup each time uiState emits a new value.
        val state by viewModel.uiState.collectAsState()
        val strings = viewModel.userModel
        MagicLinkPopup(
            uiState = state,
            strings = strings,
            onSendEmailClick = { viewModel.sendMagicLinkEmail() },
            onOpenDeviceClick = { viewModel.openOnDevice() },
            onCopyToClipboardClick = { viewModel.pasteFromClipboard() }
        )
    }

    override fun popParentBackStack() {
        fragmentBackStack.popBackStack()
    }

    /**
     * No extra action is taken on close, unlike the confirmation popup, which presses back.
     */
    override fun onScreenClosed() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // requireArguments throws if the fragment was built without arguments, and the cast throws
        // if the key is missing, so creation must go through newInstance.
        val webTool = requireArguments().getSerializable("web_tool") as WebToolType
        viewModel.setWebTool(webTool)
        viewModel.redirectObservable
            .subscribe { redirect ->
                if (redirect.type != MagicLinkViewModel.RedirectType.NONE) {
                    // Close this popup before showing the next screen
                    when (redirect.type) {
                        // Only these two redirect types act; any other non-NONE type still reaches
                        // clearRedirect.
                        MagicLinkViewModel.RedirectType.MAGIC_LINK_CONFIRMATION_POPUP -> {
                            requireActivity().onBackPressed()
                            fragmentBackStack.push(MagicLinkConfirmationFragment())
                        }
                        MagicLinkViewModel.RedirectType.OPEN_EXTERNAL_URL -> {
                            requireActivity().onBackPressed()
                            val context = requireContext()
                            // For this redirect type, data must be a String, or the cast throws
                            // ClassCastException.
                            ExternalLinks.openLink(context, redirect.data as String)
                        }
                        else -> {}
                    }

                    // Runs only after a non-NONE redirect, so NONE emissions leave the view model
                    // untouched.
                    viewModel.clearRedirect()
                }
            }
            .addTo(disposables)
        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
