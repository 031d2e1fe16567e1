package com.quasadex.bookshelf.onboarding

import android.content.res.Resources
import app.extensions.freeTrialPhase
import app.extensions.pricingPhasePriceMicros
import com.android.billingclient.api.ProductDetails
import com.quasadex.bookshelf.R

/**
 * A store subscription product with the labels of its free trial phase, read from the phase's
 * ISO 8601 billing period ("P7D", "P1M").
 */
class FreeTrialOffer(resources: Resources, val productDetails: ProductDetails) {

    private val trialPeriod = productDetails.freeTrialPhase?.billingPeriod?.let { PERIOD.matchEntire(it) }

    /** "7 days free trial"; null when the product has no free trial. */
    val trialPeriodLabel: String? = trialPeriod?.let { label(resources, it, LONG_LABELS) }

    /** "7 days"; empty when the product has no free trial. */
    val trialPeriodShortLabel: String = trialPeriod?.let { label(resources, it, SHORT_LABELS) } ?: ""

    /** Price of the paid phase in micros. */
    val monthlyPrice: Long = productDetails.pricingPhasePriceMicros

    private fun label(resources: Resources, period: MatchResult, labels: Map<String, Int>): String? =
        labels[period.groupValues[2]]?.let { resources.getString(it, period.groupValues[1].toInt()) }

    private companion object {
        val PERIOD = Regex("P(\\d+)([DWMY])")
        val LONG_LABELS = mapOf(
            "D" to R.string.subscribe_free_trial_days,
            "W" to R.string.subscribe_free_trial_weeks,
            "M" to R.string.subscribe_free_trial_months,
            "Y" to R.string.subscribe_free_trial_years,
        )
        val SHORT_LABELS = mapOf(
            "D" to R.string.subscribe_trial_days,
            "W" to R.string.subscribe_trial_weeks,
            "M" to R.string.subscribe_trial_months,
            "Y" to R.string.subscribe_trial_years,
        )
    }
}
