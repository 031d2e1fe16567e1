package app.account.request

import com.apollographql.apollo.api.Optional


/**
 * Only consentToMarketing and timezone are plain types; the rest are wrapped in Optional.
 */
data class CommonRegisterTeacherDataInput(
    val firstName: Optional<String?>,
    val lastName: Optional<String?>,
    val role: Optional<String?>,
    val school: Optional<SchoolDataInput?>,
    val consentToMarketing: Boolean,
    val timezone: String,
    val rudderstackSessionId: Optional<String?>,
)
