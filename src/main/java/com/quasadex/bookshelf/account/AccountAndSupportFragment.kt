/*
 * Shows the account and support screen in Compose and sends its user actions either to a shared
 * view model or to outside apps. Screen callbacks forward to view model methods. The view model
 * answers some of them with redirect events, which handleRedirect turns into a pushed web content
 * child fragment or an email intent, and then clears. Two callbacks skip the view model: they read
 * the user info once and open a subscription management page chosen by the subscription's channel.
 * onCreateView sets the language and subscribes to redirects before the base view is built, and
 * onStart forwards to the view model.
 */
package com.quasadex.bookshelf.account

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalConfiguration
import androidx.core.net.toUri
import androidx.fragment.app.viewModels
import app.backstack.BaseFragment
import com.badoo.reaktive.disposable.addTo
import com.badoo.reaktive.observable.subscribe
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.fragments.WebContentFragment
import com.quasadex.bookshelf.ui.screens.AccountAndSupportScreen
import com.quasadex.bookshelf.utils.LocaleUtils
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.SubscriptionChannel
import com.quasadex.shared.user.UserInfo
import com.quasadex.shared.user.getEffectiveTeacherSubscription
import com.quasadex.shared.viewmodels.AccountAndSupportViewModel
import com.quasadex.shared.viewmodels.RedirectEvent

/**
 * Screen for account settings, subscription, privacy and support.
 */
class AccountAndSupportFragment : BaseFragment() {

    private val viewModel: AccountAndSupportViewModel by viewModels()

    /**
     * The getter collects the view model's state flow during composition, so each new state value
     * recomposes the screen; it can only be read from composable code.
     */
    private val uiState: AccountAndSupportViewModel.UiState
        @Composable get() {
            return viewModel.uiState.collectAsState().value
        }

    private fun onSignInClicked() = viewModel.refresh()

    private fun onSubscribeClicked() = viewModel.openEmailClient()

    private fun onBackClicked() = requireActivity().onBackPressed()

    private fun onAnalyticsToggleClicked(value: Boolean, sendEmails: Boolean) = viewModel.updateSettings(value, sendEmails)

    private fun onPrivacyClicked() = viewModel.openFaq()

    /**
     * This and onSupportClicked bypass the view model and fetch user info; in getScreenContent
     * they back the change-plan and unsubscribe callbacks.
     */
    private fun onDeleteAccountClicked() = loadUserInfo()
    private fun onSupportClicked() = loadUserInfo()

    private fun handleRedirect(redirect: RedirectEvent<AccountAndSupportViewModel.RedirectType>) {
        // NONE is the resting value, so clearRedirect runs only after an event that was actually
        // handled.
        if (redirect.type != AccountAndSupportViewModel.RedirectType.NONE) {
            when (redirect.type as AccountAndSupportViewModel.RedirectType) {
                AccountAndSupportViewModel.RedirectType.WEB_CONTENT -> {
                    // For WEB_CONTENT the data is cast to String and handed to WebContentFragment,
                    // which goes on this fragment's own child back stack, not the activity's.
                    childFragmentBackStack.push(WebContentFragment.newInstance(redirect.data as String))
                }

                AccountAndSupportViewModel.RedirectType.EMAIL_CLIENT -> {
                    // The data string is prefixed with the mailto scheme so an email app can take
                    // the view intent; a non-String data value would fail this cast.
                    val uri = Uri.parse("mailto:${redirect.data as String}")
                    launchUri(uri)
                }

                else -> {}
            }
            // Clearing happens after either branch, including the empty else, so the same event is
            // not handled twice.
            viewModel.clearRedirect()
        }
    }

    private fun launchUri(uri: Uri) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            requireContext().startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, "No suitable application found", Toast.LENGTH_SHORT).show()
        }
    }

    private fun loadUserInfo() {
        // Only one user info value is read, and handleUserInfo runs inside the subscribe callback
        // with it.
        SharedUserManager.instance.getUserInfoOnce().subscribe {
            handleUserInfo(it)
        }
    }

    // Opens the page where the user's current subscription can be managed.
    private fun handleUserInfo(userInfo: UserInfo) {
        val user = userInfo.originalUser
        // A missing original user and a user without an effective teacher subscription both end in
        // the same general error toast.
        if (user != null) {
            val teacherSubscription = user.getEffectiveTeacherSubscription()
            if (teacherSubscription != null ) {
                when (teacherSubscription.channel) {
                    SubscriptionChannel.GOOGLE -> {
                        // The Play subscriptions page gets the subscription's productId as sku and
                        // this app's package name, so the store can open that specific
                        // subscription.
                        val uri = "https://play.google.com/store/account/subscriptions".toUri().buildUpon()
                            .appendQueryParameter("sku", teacherSubscription.productId)
                            .appendQueryParameter("package", requireActivity().packageName)
                            .build()
                        launchUri(uri)
                    }

                    else -> {
                        // Every channel other than GOOGLE goes to the same fixed web profile page,
                        // with no parameters.
                        val uri = "https://storyapp.example/profile/".toUri()
                        launchUri(uri)

                    }
                }
            } else {
                Toast.makeText(context, R.string.general_error, Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(context, R.string.general_error, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The language is set on every view creation, before the redirect subscription, from the
        // device's ISO 639 language code.
        viewModel.changeLanguage(LocaleUtils.getISO639LanguageCode())
        // Registered in disposables so the base fragment can dispose it along with its other
        // subscriptions.
        viewModel.redirectObservable.subscribe { handleRedirect(it) }.addTo(disposables)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        viewModel.onStart()
    }

    @Composable
    override fun getScreenContent() {
        // Landscape orientation is what the screen receives as isWide; the tablet flag comes from
        // a boolean resource, so resource qualifiers decide it.
        val isLandscape =
            LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
        val uiState = uiState
        val isTablet = resources.getBoolean(R.bool.is_tablet)
        val strings = viewModel.strings
        AccountAndSupportScreen(
            isWide = isLandscape,
            isTablet = isTablet,
            uiState = uiState,
            strings = strings,
            onCheckboxesToggled = ::onAnalyticsToggleClicked,
            onFaqClick = ::onPrivacyClicked,
            onChangePlanClick = ::onDeleteAccountClicked,
            onUnsubscribeClick = ::onSupportClicked,
            onRefreshClick = ::onSignInClicked,
            onSendEmailClick = ::onSubscribeClicked,
            onBackClick = ::onBackClicked
        )
    }
}
