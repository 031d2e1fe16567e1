/*
 * Shows one category's books on a Compose screen and turns the view model's redirect events into
 * navigation. When the view is created, the fragment reads the category id from its arguments,
 * asks the view model to load that category and subscribes to redirects. The composable content
 * renders the view model's UI state and passes clicks back to the view model. The view model
 * answers with redirect events, which the handler maps to pushes onto the child back stack or to a
 * return to the dashboard, and then clears through the view model.
 */
package com.quasadex.bookshelf.bookinfo

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalConfiguration
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import app.backstack.BaseFragment
import com.badoo.reaktive.disposable.addTo
import com.badoo.reaktive.observable.subscribe
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.activities.GridViewActivity
import com.quasadex.bookshelf.ui.screens.AllCategoryBooksScreen
import com.quasadex.shared.models.Cover
import com.quasadex.shared.viewmodels.AllCategoryBooksViewModel
import com.quasadex.shared.viewmodels.RedirectEvent
import app.book.BookDetailsRequiredParams

class AllCategoryBooksFragment : BaseFragment() {

    companion object {
        /**
         * The id is stored under "category_id", the key onCreateView reads back, so a fragment
         * built without this factory has no arguments and requireArguments throws.
         */
        fun newInstance(categoryId: String) = AllCategoryBooksFragment().apply {
            arguments = bundleOf("category_id" to categoryId)
        }
    }

    private val viewModel: AllCategoryBooksViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The !! makes a missing or null id fail here rather than inside loadCategory.
        val id = requireArguments().getString("category_id")!!

        viewModel.loadCategory(id)

        // The subscription is added to disposables, so BaseFragment's container decides how long
        // it lives, and each onCreateView call adds another subscription.
        viewModel.redirectObservable
            .subscribe { handleRedirect(it) }.addTo(disposables)

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    @Composable
    override fun getScreenContent() {
        val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
        // collectAsState recomposes the screen each time uiState emits a new value.
        val uiStateValue by viewModel.uiState.collectAsState()
        val isTablet = resources.getBoolean(R.bool.isTablet)

        AllCategoryBooksScreen(
            isLandscape = isLandscape,
            isTablet = isTablet,
            uiState = uiStateValue,
            strings = viewModel.getInitialState(),
            stringForKey = { key -> getStringValue(key) },
            onCoverClick = { cover -> selectCover(cover) },
            onOfflineModeBtnClick = { onRetry() },
            onOfflineModeSecondaryBtnClick = { onRefresh() },
            onBackClick = { goBack() }
        )
    }

    private fun goBack() {
        requireActivity().onBackPressed()
    }

    private fun getStringValue(key: String): String {
        return super.getLocalizedString(key)
    }

    private fun selectCover(cover: Cover) {
        viewModel.onCoverClick(cover)
    }

    private fun onRetry() {
        viewModel.onMyBooksClick()
    }

    private fun onRefresh() {
        viewModel.onOfflineModeSecondaryBtnClick()
    }

    private fun handleRedirect(redirectEvent: RedirectEvent<AllCategoryBooksViewModel.RedirectType>) {
        // NONE means no pending redirect, so nothing is pushed and clearRedirect is not called.
        if (redirectEvent.type != AllCategoryBooksViewModel.RedirectType.NONE) {
            when (redirectEvent.type) {
                AllCategoryBooksViewModel.RedirectType.BOOK_DETAILS -> {
                    // The cast throws ClassCastException if the event's data does not match its
                    // type.
                    val params = redirectEvent.data as BookDetailsRequiredParams
                    childFragmentBackStack.push(
                        BookDetailsFragment.create(
                            params,
                            srcClass = AllCategoryBooksFragment::class.java.name
                        )
                    )
                }
                AllCategoryBooksViewModel.RedirectType.SERIES_DETAILS -> {
                    val seriesId = redirectEvent.data as String
                    childFragmentBackStack.push(SeriesDetailsFragment.newInstance(seriesId))
                }
                AllCategoryBooksViewModel.RedirectType.MY_BOOKS -> {
                    // The fragment goes back first, and the dashboard opens only when the host
                    // activity is a GridViewActivity; in any other host the redirect only goes
                    // back.
                    requireActivity().onBackPressed()
                    if (requireActivity() is GridViewActivity) {
                        (requireActivity() as GridViewActivity).openDashboard()
                    }
                }
                else -> {
                    //no op
                }
            }

            // Clearing runs for every type except NONE, including types that reach the no-op
            // branch.
            viewModel.clearRedirect()
        }
    }

}
