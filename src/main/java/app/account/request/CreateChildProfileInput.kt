package app.account.request

/**
 * Only nickname and birth year are plain required values here.
 */
data class CreateChildProfileInput(
    val nickname: String,
    val avatar: U2.E_2<String?>,
    val birthYear: Int,
    val birthMonth: U2.E_2<Int?>,
    val interests: U2.E_2<List<String?>?>
)
