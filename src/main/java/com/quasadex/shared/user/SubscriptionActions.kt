/*
 * Decides from a subscription's status whether it is active and which step follows connecting.
 */
package com.quasadex.shared.user

/**
 * Only TRIAL and ACTIVE count as active; any other status does not.
 */
val Subscription.isSubscriptionActive: Boolean
    get() = status in listOf(SubscriptionStatus.TRIAL, SubscriptionStatus.ACTIVE)

fun Subscription.toPostConnectAction(): PostConnectAction {
    return when(isSubscriptionActive){
        true -> PostConnectAction.GO_TO_DASHBOARD
        false -> PostConnectAction.PAYMENT_REQUIRED
    }
}
