/*
 * Helpers over Play Billing products and purchases: they build subscription queries from product
 * ids, and read the price, trial and offer token from one chosen subscription offer. The price
 * getters go through subscriptionOffer and fall back to 0 or an empty string when no offer or
 * phase matches.
 */
@file:JvmName("BillingExtensionsKt")

package app.extensions

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams

fun List<String>.toQueryProducts(): List<QueryProductDetailsParams.Product> {
    return map {
        QueryProductDetailsParams.Product.newBuilder()
            .setProductId(it)
            .setProductType("subs")
            .build()
    }
}

/**
 * Returns the first product in the purchase that appears in productIds, or an empty string if none
 * does.
 */
fun Purchase.findPurchasedProductId(productIds: List<String>) = products.find { productIds.contains(it) } ?: ""

val ProductDetails.freeTrialProductPrice
    get() = freeTrialPhase?.formattedPrice

val ProductDetails.freeTrialPhase : ProductDetails.PricingPhase?
    get() = subscriptionOffer?.let { offer -> offer.pricingPhases.pricingPhaseList.find { it.priceAmountMicros == 0L } }

/**
 * Takes the first phase that is not free, so phases priced [0, 4990000] micros give the second
 * one.
 */
val ProductDetails.pricingPhase : ProductDetails.PricingPhase?
    get() = subscriptionOffer?.let { offer -> offer.pricingPhases.pricingPhaseList.find { it.priceAmountMicros != 0L } }

val ProductDetails.pricingPhasePriceMicros : Long
    get() = pricingPhase?.priceAmountMicros ?: 0L

val ProductDetails.pricingCurrencyCode: String
    get() = pricingPhase?.priceCurrencyCode ?: ""

/**
 * subscriptionOfferDetails must be non-null, because the !! throws otherwise. A single offer is
 * used as it is; otherwise the first offer with at least two phases is used, or null if there is
 * none.
 */
val ProductDetails.subscriptionOffer : ProductDetails.SubscriptionOfferDetails?
    get() {
        val details = subscriptionOfferDetails!!
        if (details.size == 1) return details[0]
        else return details.firstOrNull { it.pricingPhases.pricingPhaseList.size >= 2 }
    }

val ProductDetails.pricingPhaseFormattedPrice : String
    get() = pricingPhase?.formattedPrice ?: ""

val ProductDetails.offerToken : String
    get() = subscriptionOffer?.offerToken ?: ""
