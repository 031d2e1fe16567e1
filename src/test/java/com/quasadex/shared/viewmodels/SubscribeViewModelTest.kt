package com.quasadex.shared.viewmodels

import app.common.Optional
import com.badoo.reaktive.single.Single
import com.badoo.reaktive.single.blockingGet
import com.quasadex.shared.user.PostConnectAction
import com.quasadex.shared.user.SharedUserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.SignedInBackend
import testsupport.redirectsOf

/** The paywall's plans and a store purchase sent for verification: the back-end stand-in verifies no purchase, so the paywall stays. */
@RunWith(RobolectricTestRunner::class)
class SubscribeViewModelTest {
    @get:Rule
    val backend = SignedInBackend()

    @Test
    fun aPlanIsChosenAndAnUnverifiedPurchaseLeavesThePaywall() {
        val subscribe = SubscribeViewModel()
        val redirects = redirectsOf(subscribe)
        assertFalse(subscribe.uiState.value.hidePlans || subscribe.uiState.value.useTeacherData)
        subscribe.setRecommendedPlan("4.99", "7 days free", "month")
        subscribe.setStandardPlan("39.99", "", "year")
        assertEquals(SubscribeViewModel.PlanType.RECOMMENDED, subscribe.uiState.value.selectedPlan.type)
        subscribe.selectPlan(SubscribeViewModel.PlanType.STANDARD)
        assertEquals("39.99", subscribe.uiState.value.selectedPlan.formattedPriceLabel)

        val verified = (subscribe.verifyPurchase("yearly", "purchase-token", "signature", "") as Single<*>).blockingGet() as Optional<*>
        assertEquals(null, verified.value)
        assertEquals(PostConnectAction.PAYMENT_REQUIRED, SharedUserManager.currentUserInfo.originalUser!!.postConnectAction)
        assertTrue(redirects.all { it.type == SubscribeViewModel.RedirectType.NONE })
    }
}
