package app.account.request

/**
 * Child profile update: only profileId is a plain required string.
 */
data class UpdateChildProfileInput(
    val profileId: String,
    val nickname: U2.E_2<*>,
    val avatar: U2.E_2<*>,
    val birthYear: U2.E_2<*>,
    val birthMonth: U2.E_2<*>,
    val interests: U2.E_2<*>
)
