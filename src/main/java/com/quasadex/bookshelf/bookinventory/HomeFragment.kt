/*
 * Hosts the home dashboard: a Compose screen drawn from the view model's UI state, with every user
 * action forwarded to the view model instead of being handled here. The view model answers with
 * redirect events, which the fragment subscribes to when its view is created. Each event becomes a
 * pushed fragment, a call on the host activity or an external link, and the fragment then tells
 * the view model to clear the redirect. The view model is also told each time the fragment
 * resumes.
 */
package com.quasadex.bookshelf.bookinventory

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalConfiguration
import androidx.fragment.app.viewModels
import app.assessment.AssessmentUpload
import app.backstack.BaseFragment
import app.book.BookDetailsRequiredParams
import com.badoo.reaktive.disposable.addTo
import com.badoo.reaktive.observable.subscribe
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.account.ParentRequiredFragment
import com.quasadex.bookshelf.activities.GridViewActivity
import com.quasadex.bookshelf.assessments.PermissionRequestHelper
import com.quasadex.bookshelf.bookinfo.AllCategoryBooksFragment
import com.quasadex.bookshelf.bookinfo.AssignedBooksFragment
import com.quasadex.bookshelf.bookinfo.BookDetailsFragment
import com.quasadex.bookshelf.bookinfo.FavoritesFragment
import com.quasadex.bookshelf.bookinfo.SeriesDetailsFragment
import com.quasadex.bookshelf.bookinventory.settings.SettingsFragment
import com.quasadex.bookshelf.fragments.ParentGatewayFragment
import com.quasadex.bookshelf.fragments.ReadAsFragment
import com.quasadex.bookshelf.fragments.WebContentFragment
import com.quasadex.bookshelf.ui.screens.HomeScreen
import com.quasadex.bookshelf.utils.ExternalLinks
import com.quasadex.shared.games.GameSelectionListener
import com.quasadex.shared.onboarding.ChildProfileFlowSource
import com.quasadex.shared.viewmodels.HomeViewModel
import com.quasadex.shared.viewmodels.RedirectEvent
import games.ActiveGame
import onboarding.ParentGatewayData

 class HomeFragment : BaseFragment() {

    /**
     * viewModels() scopes the view model to this fragment, so it survives view recreation and
     * configuration changes but goes away with the fragment itself.
     */
    private val viewModel: HomeViewModel by viewModels()



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Every redirect the view model emits is routed to handleRedirect, and the returned
        // disposable is added to disposables so it is tracked with the fragment's other
        // subscriptions.
        viewModel.redirectObservable.subscribe(
            onNext = ::handleRedirect
        ).addTo(disposables)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // This also runs when the user returns from any fragment that handleRedirect pushed onto
        // the back stack.
        viewModel.onScreenResumed()
    }

    @Composable
    override fun getScreenContent() {
        // Landscape orientation is what HomeScreen receives as isTablet, so a phone turned
        // sideways also reports true; the two-column flag comes separately from a resource boolean
        // that can vary by resource qualifier.
        val isLandscape =
            LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
        // collectAsState makes this composable recompose whenever uiState emits a new value.
        val uiState by viewModel.uiState.collectAsState()
        val isTwoColumns = resources.getBoolean(R.bool.dashboard_twocolumn)

        // Every callback only forwards to the view model; no navigation happens here, but only
        // later, when the resulting redirect event reaches handleRedirect.
        HomeScreen(
            isTablet = isLandscape,
            isLarge = isTwoColumns,
            uiState = uiState,
            strings = viewModel.strings,
            stringForKey = { resolveString(it) },
            onActionTriggered = { viewModel.onBannerAction(it) },
            onReadingActivityClick = { viewModel.observeActiveGame() },
            onFavoriteClick = {viewModel.onFavouritesClick()},
            onSettingsClick = { viewModel.onSettingsRequested() },
            onReadAsClick = { viewModel.onReadAsClick() },
            onPullToRefresh = { viewModel.onPullToRefresh() },
            onOfflineModeBtnClick = { viewModel.onMyBooksClick() },
            onAssmtBannerClick = {viewModel.onAssessmentClick()}
        )

    }

    /**
     * This passes the key unchanged to BaseFragment's getLocalizedString and serves as
     * HomeScreen's stringForKey lookup.
     */
    private fun resolveString(key: String): String {
        return super.getLocalizedString(key)
    }



    // Opens the screen requested by the view model, then clears the pending redirect.
    private fun handleRedirect(redirect: RedirectEvent<HomeViewModel.RedirectType>) {
        // A NONE event skips both navigation and clearRedirect, so it causes no further call back
        // into the view model.
        if (redirect.type != HomeViewModel.RedirectType.NONE) {
            // Each branch casts redirect.data to the payload type it expects, and a mismatched
            // payload throws ClassCastException.
            when (redirect.type as HomeViewModel.RedirectType) {
                HomeViewModel.RedirectType.SETTINGS -> {
                    fragmentBackStack.push(SettingsFragment())
                }
                HomeViewModel.RedirectType.FAVORITES -> {
                    fragmentBackStack.push(FavoritesFragment())
                }
                HomeViewModel.RedirectType.BOOK_DETAILS -> {
                    // Book details receive this fragment's class name alongside the required
                    // params.
                    fragmentBackStack.push(BookDetailsFragment.create(redirect.data as BookDetailsRequiredParams, HomeFragment::class.java.name))
                }
                HomeViewModel.RedirectType.SERIES_DETAILS -> {
                    fragmentBackStack.push(SeriesDetailsFragment.newInstance(redirect.data as String))
                }
                HomeViewModel.RedirectType.ASSIGNED_BOOKS -> {
                    fragmentBackStack.push(AssignedBooksFragment())
                }
                HomeViewModel.RedirectType.READ_AS -> {
                    fragmentBackStack.push(
                        ReadAsFragment.newInstance(ChildProfileFlowSource.HOME_CHANGE_PROFILE))
                }
                HomeViewModel.RedirectType.SEE_ALL -> {
                    // SEE_ALL carries a RedirectAllCategories payload, of which only categoryId is
                    // passed on.
                    val categoryId = (redirect.data as HomeViewModel.RedirectAllCategories).categoryId
                    fragmentBackStack.push(AllCategoryBooksFragment.newInstance(categoryId))
                }
                HomeViewModel.RedirectType.READING_ACTIVITY -> {
                    // Activity-directed branches (reading activity, my books, search, avatar
                    // editing) do nothing when the host activity is not of the expected type, yet
                    // the redirect is still cleared afterwards.
                    if (requireActivity() is GameSelectionListener) {
                        (requireActivity() as GameSelectionListener).selectGame(redirect.data as ActiveGame)
                    }
                }
                HomeViewModel.RedirectType.NONE -> Unit
                HomeViewModel.RedirectType.PARENT_REQUIRED_POPUP ->{
                    fragmentBackStack.push(ParentRequiredFragment())
                }
                HomeViewModel.RedirectType.PARENT_GATEWAY ->{
                    fragmentBackStack.push(ParentGatewayFragment.newInstance(redirect.data as ParentGatewayData))
                }
                HomeViewModel.RedirectType.MY_BOOKS -> {
                    if (requireActivity() is GridViewActivity) {
                        (requireActivity() as GridViewActivity).openDashboard()
                    }
                }
                HomeViewModel.RedirectType.WEB_CONTENT ->  {
                    fragmentBackStack.push(WebContentFragment.newInstance(redirect.data as String))
                }
                HomeViewModel.RedirectType.EXTERNAL_WEB_CONTENT -> {
                    ExternalLinks.openLink(requireContext(),redirect.data as String)
                }
                HomeViewModel.RedirectType.SEARCH -> {
                    if (requireActivity() is GridViewActivity) {
                        (requireActivity() as GridViewActivity).openSearch()
                    }
                }
                HomeViewModel.RedirectType.AVATAR_EDITING -> {
                    if (requireActivity() is GridViewActivity) {
                        (requireActivity() as GridViewActivity).openAvatarEditing()
                    }
                }
                HomeViewModel.RedirectType.FLUENCY_ASSMT_INTRO -> {
                    // When create returns null, nothing is pushed and the redirect is still
                    // cleared.
                    PermissionRequestHelper.create(redirect.data as AssessmentUpload)?.let {
                        fragmentBackStack.push(
                            it
                        )
                    }
                }
            }
            // This runs after every non-NONE branch, including those that did nothing because the
            // host activity type did not match or the helper returned null.
            viewModel.clearRedirect()
        }
    }

}
