/*
 * A serializable set of four follow-up actions after connecting.
 */
package com.quasadex.shared.user

import kotlinx.serialization.Serializable

@Serializable
enum class PostConnectAction {
    GO_TO_DASHBOARD,
    PAYMENT_REQUIRED,
    FREE_TRIAL_STARTED,
    CONTACT_SUPPORT
}
