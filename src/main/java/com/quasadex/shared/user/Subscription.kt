/*
 * Serializable record of one subscription purchase, holding its channel, expiry, pack, product,
 * purchase token and status.
 */
package com.quasadex.shared.user

import kotlinx.serialization.Serializable

@Serializable
data class Subscription(
    val channel: SubscriptionChannel,
    val expiryDate: String,
    val pack: String,
    val productId: String,
    val purchaseToken: String,
    val status: SubscriptionStatus
) {
    /**
     * Writes out all six fields, quoting the string-typed ones.
     */
    override fun toString(): String {
        return "Subscription(channel=$channel, expiryDate='$expiryDate', pack='$pack', productId='$productId', purchaseToken='$purchaseToken', status=$status)"
    }
}
