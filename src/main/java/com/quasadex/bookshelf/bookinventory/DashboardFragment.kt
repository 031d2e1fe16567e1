/*
 * Renders the dashboard through Compose and turns the view model's redirect events into
 * navigation. Taps on DashboardScreen go to private handlers that only forward to
 * DashboardViewModel. The view model emits RedirectEvents on redirectObservable. handleRedirect
 * pushes the matching fragment onto fragmentBackStack and then calls clearRedirect. Date labels
 * for the screen are formatted here in the device's default locale.
 */
package com.quasadex.bookshelf.bookinventory

import android.content.res.Configuration
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalConfiguration
import androidx.fragment.app.viewModels
import app.backstack.BaseFragment
import app.book.BookDetailsRequiredParams
import com.badoo.reaktive.disposable.addTo
import com.badoo.reaktive.observable.subscribe
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.account.ParentRequiredFragment
import com.quasadex.bookshelf.activities.GridViewActivity
import com.quasadex.bookshelf.bookinfo.BookDetailsFragment
import com.quasadex.bookshelf.bookinfo.DeleteBookFragment
import com.quasadex.bookshelf.bookinventory.settings.SettingsFragment
import com.quasadex.bookshelf.fragments.ParentGatewayFragment
import com.quasadex.bookshelf.fragments.ReadAsFragment
import com.quasadex.bookshelf.ui.screens.DashboardScreen
import com.quasadex.shared.onboarding.ChildProfileFlowSource
import com.quasadex.shared.viewmodels.DashboardViewModel
import com.quasadex.shared.viewmodels.DashboardViewModel.RedirectType
import com.quasadex.shared.viewmodels.DashboardViewModel.TabType
import com.quasadex.shared.viewmodels.RedirectEvent
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import onboarding.ParentGatewayData

class DashboardFragment : BaseFragment() {

    private val viewModel: DashboardViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This runs before super.onCreateView builds the view, so each view creation adds one
        // subscription; addTo ties its disposal to the base class's disposables.
        viewModel.redirectObservable.subscribe { redirect ->
            handleRedirect(redirect = redirect)
        }.addTo(disposables)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    @Composable
    override fun getScreenContent() {
        val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
        val state by viewModel.uiState.collectAsState()
        val uiStrings = viewModel.dashboardStrings
        // Gives the weekday plus the date, formatted by the platform for the current locale; it is
        // a var because its first letter may be capitalised next.
        var currentTime = DateUtils.formatDateTime(
            requireContext(),
            System.currentTimeMillis(),
            DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_WEEKDAY
        )
        // The length guard skips empty and one-character results; for "tuesday, 5 march" only the
        // first character changes, giving "Tuesday, 5 march".
        if (currentTime.length > 1) {
            currentTime = currentTime.substring(0, 1).uppercase(Locale.getDefault()) + currentTime.substring(1)
        }

        // None of these callbacks navigates directly; each one calls the view model, and any
        // navigation arrives later through handleRedirect.
        DashboardScreen(
            isLandscape = isLandscape,
            isTablet = resources.getBoolean(R.bool.is_tablet),
            uiState = state,
            strings = uiStrings,
            currentDate = currentTime,
            stringForKey = { key -> getLocalizedString(key) },
            onOfflineModeBtnClick = ::onFirstAction,
            onSettingsClick = ::onSecondAction,
            onReadAsClick = ::onThirdAction,
            onTabSelected = ::selectTab,
            onMyBooksCoverClick = ::onBookClicked,
            onMyBooksDeleteClick = ::onBookLongClicked,
            getDayOfTheWeekForTimestamp = ::formatDateHeader,
            getFormattedDayForTimestamp = ::formatMonthDay,
            onChangeChartTypeClick = ::onRefresh
        )
    }

    private fun onFirstAction() {
        viewModel.openMyBooks()
    }

    private fun onSecondAction() {
        viewModel.openSettings()
    }

    private fun onThirdAction() {
        viewModel.openReadAs()
    }

    private fun selectTab(tabType: TabType) {
        viewModel.selectTab(tab = tabType)
    }

    private fun onBookClicked(bookPermanentId: String) {
        viewModel.openBookDetails(bookPermanentId)
    }

    private fun onBookLongClicked(bookPermanentId: String) {
        viewModel.deleteBook(bookPermanentId)
    }

    /**
     * Takes the abbreviated weekday, upper-cases it and keeps at most three characters, so "Tue"
     * becomes "TUE" and a longer locale abbreviation is cut to three.
     */
    private fun formatDateHeader(epochMs: Long): String {
        return DateUtils.formatDateTime(
            context,
            epochMs,
            DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_ABBREV_WEEKDAY
        ).uppercase(Locale.getDefault()).take(3)
    }

    /**
     * A new formatter is built on each call; "MMMM d" gives the full month name and an unpadded
     * day, so 5 March yields "March 5" in English.
     */
    private fun formatMonthDay(epochMs: Long): String {
        val formatter = SimpleDateFormat("MMMM d", Locale.getDefault())
        return formatter.format(Date(epochMs))
    }

    /**
     * This is wired to onChangeChartTypeClick and only asks the view model to toggle the chart
     * type.
     */
    private fun onRefresh() {
        viewModel.toggleChartType()
    }

    /**
     * A NONE event is ignored and left uncleared; every other type is handled and then cleared.
     * Each cast of redirect.data expects the payload type that goes with that redirect type, and
     * any other payload throws a ClassCastException.
     */
    private fun handleRedirect(redirect: RedirectEvent<RedirectType>) {
        // `!==` compares identity, which for enum constants gives the same answer as inequality.
        if (redirect.type !== RedirectType.NONE) {
            when (redirect.type) {
                RedirectType.DELETE_BOOK -> {
                    fragmentBackStack.push(
                        DeleteBookFragment.newInstance(redirect.data as String)
                    )
                }

                RedirectType.BOOK_DETAILS -> {
                    fragmentBackStack.push(
                        BookDetailsFragment.create(
                            params = redirect.data as BookDetailsRequiredParams,
                            srcClass = DashboardFragment::class.java.name
                        )
                    )
                }

                RedirectType.SETTINGS -> {
                    fragmentBackStack.push(
                        SettingsFragment()
                    )
                }

                RedirectType.READ_AS -> {
                    fragmentBackStack.push(
                        ReadAsFragment.newInstance(ChildProfileFlowSource.HOME_CHANGE_PROFILE)
                    )
                }

                RedirectType.PARENT_REQUIRED_POPUP -> {
                    fragmentBackStack.push(
                        ParentRequiredFragment()
                    )
                }

                RedirectType.PARENT_GATEWAY -> {
                    fragmentBackStack.push(
                        ParentGatewayFragment.newInstance(
                            data = redirect.data as ParentGatewayData
                        )
                    )
                }

                // MY_BOOKS pushes no fragment; it acts only when the host activity is a
                // GridViewActivity, and in any other host it does nothing but is still cleared.
                RedirectType.MY_BOOKS -> {
                    if (requireActivity() is GridViewActivity) {
                        (requireActivity() as GridViewActivity).openDashboard()
                    }
                }

                else -> {}
            }

            // Runs for every type other than NONE, including types that fall into the empty else
            // branch.
            viewModel.clearRedirect()
        }
    }
}
