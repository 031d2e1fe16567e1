package app.account.request

/**
 * The profile to switch to; written under the key targetUserId.
 */
data class TargetUser(
    val id: String
)
