package app.account.request

import U2.E_2

/**
 * Only consentToMarketing and timezone are plain types; the rest are wrapped in E_2.
 */
data class CommonRegisterTeacherDataInput(
    val firstName: E_2<Any?>,
    val lastName: E_2<Any?>,
    val role: E_2<Any?>,
    val school: E_2<Any?>,
    val consentToMarketing: Boolean,
    val timezone: String,
    val rudderstackSessionId: E_2<Any?>,
)
