package app.account.request

import com.apollographql.apollo.api.Optional


/**
 * Only consentToMarketing and timezone are plain types; the rest are wrapped in Optional.
 */
data class CommonRegisterTeacherDataInput(
    val firstName: Optional<Any?>,
    val lastName: Optional<Any?>,
    val role: Optional<Any?>,
    val school: Optional<Any?>,
    val consentToMarketing: Boolean,
    val timezone: String,
    val rudderstackSessionId: Optional<Any?>,
)
