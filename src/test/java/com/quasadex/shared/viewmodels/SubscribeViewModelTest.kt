package com.quasadex.shared.viewmodels

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.SignedInBackend

/** The paywall's plans: the recommended one is picked until another is chosen (that the paywall stays is OnboardingScreensTest's). */
@RunWith(RobolectricTestRunner::class)
class SubscribeViewModelTest {
    @get:Rule
    val backend = SignedInBackend()

    @Test
    fun theRecommendedPlanIsPickedUntilAnotherIsChosen() {
        val subscribe = SubscribeViewModel()
        assertFalse(subscribe.uiState.value.hidePlans || subscribe.uiState.value.useTeacherData)
        subscribe.setRecommendedPlan("4.99", "7 days free", "month")
        subscribe.setStandardPlan("39.99", "", "year")
        assertEquals(SubscribeViewModel.PlanType.RECOMMENDED, subscribe.uiState.value.selectedPlan.type)
        subscribe.selectPlan(SubscribeViewModel.PlanType.STANDARD)
        assertEquals("39.99", subscribe.uiState.value.selectedPlan.formattedPriceLabel)
    }
}
