/*
 * Backs a contact support screen. It logs a navigation event each time onStart runs. It turns two
 * actions into redirects: one carries the support email value for an email client, and one asks
 * for a sign-out popup.
 */
package com.quasadex.shared.viewmodels

import com.quasadex.shared.ContactSupportStrings
import com.quasadex.shared.stats.AnalyticsTracker
import com.quasadex.shared.stats.SharedStatsEvent
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.UserRole
import com.quasadex.shared.viewmodels.RedirectEvent

open class ContactSupportViewModel :
    BaseViewModel<ContactSupportViewModel.UiState, ContactSupportViewModel.RedirectType>(ContactSupportViewModel.UiState(), ContactSupportViewModel.RedirectType.NONE) {

    val strings: ContactSupportStrings by lazy { initialState() }

    private fun initialState(): ContactSupportStrings {
        return ContactSupportStrings()
    }

    override fun onStart() {
        super.onStart()
        AnalyticsTracker.track(SharedStatsEvent.NAVIGATION_CONTACT_SUPPORT)
    }

    /**
     * useStudentData is worked out whenever a UiState is built with defaults, including the
     * initial state passed to the base class. It is true only when the original user's role is
     * STUDENT, so a null originalUser gives false.
     */
    data class UiState(
        val dummy: Boolean = true,
        val useStudentData: Boolean =
            SharedUserManager.getCurrentUserInfo().originalUser?.role == UserRole.STUDENT
    )

    enum class RedirectType {
        NONE, EMAIL_CLIENT, SIGN_OUT_POPUP
    }

    fun openEmailClient() {
        redirectSubject.onNext(RedirectEvent(RedirectType.EMAIL_CLIENT, strings.contactEmailValue))
    }

    fun showSignOutPopup() {
        redirectSubject.onNext(RedirectEvent(RedirectType.SIGN_OUT_POPUP))
    }
}
