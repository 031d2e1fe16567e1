/*
 * Serializable bundle of a consumer's children, username and optional subscription. getEmpty gives
 * a placeholder with no children, a blank username and no subscription.
 */
package com.quasadex.shared.user

import kotlinx.serialization.Serializable

@Serializable
data class ConsumerData(
    val children: List<Child>,
    val username: String,
    val subscription: Subscription?,
) {
    companion object {
        fun getEmpty(): ConsumerData = ConsumerData(
            children = emptyList(),
            username = "",
            subscription = null
        )
    }
}
