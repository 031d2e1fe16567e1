package app.account.request

import com.apollographql.apollo.api.Optional

/**
 * Child profile update: only profileId is a plain required string.
 */
data class UpdateChildProfileInput(
    val profileId: String,
    val nickname: Optional<*>,
    val avatar: Optional<*>,
    val birthYear: Optional<*>,
    val birthMonth: Optional<*>,
    val interests: Optional<*>
)
