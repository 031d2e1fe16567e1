package com.quasadex.shared.viewmodels

import app.common.SessionAuth
import com.badoo.reaktive.single.blockingGet
import com.quasadex.shared.NetworkKeys
import com.quasadex.shared.user.SharedUserManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.SignedInBackend
import testsupport.await
import testsupport.redirectsOf
import testsupport.signedOut

/** A parent's settings and account (consents, sign-out, password reset) as their view models drive them, against the back-end stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountViewModelsTest {
    @get:Rule
    val backend = SignedInBackend()
    private val server = backend.server
    private val parent get() = server.backend.user("u-parent")!!

    @After
    fun tearDown() = SharedUserManager.resetSignedOut()

    @Test
    fun settingsListAParentsItemsAndOpenThem() {
        val settings = SettingsViewModel()
        // The subject delivers its events, a new subscriber's first value included, on whichever thread is delivering them at that moment, so that value may come after the constructor.
        await("the parent's settings") { settings.uiState.value.accountId == "u-parent" }
        // The item ids, in order, for a signed-in parent.
        assertEquals(listOf("manage_profiles", "account_and_support", "change_pass", "terms", "privacy", "delete_account"),
            settings.uiState.value.listItems.map { it.id })
        assertEquals("parent@example.test" to "u-parent", settings.uiState.value.account to settings.uiState.value.accountId)

        // redirectsOf collects every redirect, and the default NONE events are filtered out before
        // comparing.
        val redirects = redirectsOf(settings)
        settings.onItemClick("manage_profiles")
        settings.onItemClick("delete_account")
        assertEquals(listOf(SettingsViewModel.RedirectType.MANAGE_PROFILES, SettingsViewModel.RedirectType.DELETE_ACCOUNT_POPUP),
            redirects.map { it.type }.filter { it != SettingsViewModel.RedirectType.NONE })
    }

    @Test
    fun offlineOnlyAccountAndSupportOpens() {
        val listener = SessionAuth.listener
        // The global login-state listener is swapped for one reporting signed out, and it is
        // restored in finally.
        SessionAuth.listener = object : SessionAuth.LoginStateListener { override fun isLoggedIn() = false }
        try {
            val settings = SettingsViewModel()
            val redirects = redirectsOf(settings)
            // While offline, change_pass opens nothing and the message bus shows the offline key.
            assertEquals(listOf(NetworkKeys().offlineKey), authMessagesDuring { settings.onItemClick("change_pass") })
            settings.onItemClick("account_and_support")
            assertEquals(listOf(SettingsViewModel.RedirectType.ACCOUNT_AND_SUPPORT),
                redirects.map { it.type }.filter { it != SettingsViewModel.RedirectType.NONE })
        } finally {
            SessionAuth.listener = listener
        }
    }

    @Test
    fun consentsChangedInAccountAndSupportReachTheServer() {
        val account = AccountAndSupportViewModel()
        await("the parent's account") { account.uiState.value.account == "parent@example.test" }
        val state = account.uiState.value
        // Seeded parent: tracking consent is shown and on, and special offers are off.
        assertTrue(state.trackingConsentVisible && state.trackingConsentEnabled && !state.specialOffersEnabled)

        // Turning tracking off is saved as doNotTrack true. Turning special offers on sets both
        // specialOffer and consentToMarketing.
        account.updateSettings(trackingConsentEnabled = false, specialOffersEnabled = true)
        await("the saved consents") { parent["doNotTrack"] == true }
        assertEquals(listOf<Any?>(true, true), listOf(parent["specialOffer"], parent["consentToMarketing"]))
        // The session's user is updated as well, and the ui state follows it.
        await("the session's consents") { SharedUserManager.currentUserInfo.originalUser?.doNotTrack == true }
        assertFalse(account.uiState.value.trackingConsentEnabled)
    }

    @Test
    fun refreshingAccountAndSupportReloadsTheAccountAndSupportOpensAnEmail() {
        val account = AccountAndSupportViewModel()
        val redirects = redirectsOf(account)
        await("the parent's account") { account.uiState.value.account == "parent@example.test" }
        assertFalse(account.uiState.value.specialOffersEnabled)
        // This changes only the server's record, so it shows only after refresh reloads the
        // account.
        parent["specialOffer"] = true
        account.refresh()
        await("the reloaded account") { account.uiState.value.specialOffersEnabled }

        account.openEmailClient()
        // The email-client redirect carries the support address as its data.
        assertEquals("hey@support.example", redirects.last { it.type == AccountAndSupportViewModel.RedirectType.EMAIL_CLIENT }.data)
    }

    @Test
    fun signingOutLeavesAGuest() {
        // The assertions run right after signOut, so the session and stored token are cleared by
        // the time it returns.
        SignOutViewModel().signOut()
        assertEquals(null, SharedUserManager.currentUserInfo.originalUser)
        assertEquals(null, SharedUserManager.getStoredToken())
        assertTrue(signedOut())
    }

    @Test
    fun aWrongMailedCodeAndAMismatchedConfirmationAreRefused() {
        // After fetchUserByIdentifier, the parent's record holds a resetToken, which is read
        // below.
        assertTrue(SharedUserManager.fetchUserByIdentifier("parent@example.test").blockingGet())
        val verify = VerifyCodeViewModel()
        verify.verifyCode("parent@example.test", "wrong")
        await("the refusal") { verify.uiState.value.inputErrors.isNotEmpty() }
        // An incorrect code gives INVALID_CODE as the only input error.
        assertEquals(listOf(VerifyCodeViewModel.ErrorType.INVALID_CODE), verify.uiState.value.inputErrors)

        val reset = ResetPassViewModel()
        // With the real reset token but differing passwords, the refusal is checked without
        // waiting.
        reset.submitNewPassword("parent@example.test", parent["resetToken"] as String, "brand-new-pass1", "brand-new-pass2")
        assertEquals(listOf(ResetPassViewModel.ErrorType.PASSWORD_CONFIRM_NO_MATCH), reset.uiState.value.inputErrors)
    }

    @Test
    fun aWrongCodeChangesNoPasswordAndSignsNobodyIn() {
        assertTrue(SharedUserManager.fetchUserByIdentifier("parent@example.test").blockingGet())
        val reset = ResetPassViewModel()
        val redirects = redirectsOf(reset)
        // A wrong code with matching passwords yields the generic server error key on the message
        // bus.
        assertEquals(listOf(NetworkKeys().serverGenericErrorKey),
            authMessagesDuring { reset.submitNewPassword("parent@example.test", "not-the-code", "brand-new-pass1", "brand-new-pass1") })
        // The stored password is unchanged, and only NONE redirects were sent.
        assertEquals("parent-pass", parent["password"])
        assertTrue(redirects.all { it.type == ResetPassViewModel.RedirectType.NONE })
    }
}
