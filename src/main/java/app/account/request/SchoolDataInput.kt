package app.account.request

/**
 * School details: gPlaces and custom are separate wrapped fields beside countryCode.
 */
data class SchoolDataInput(
    val countryCode: String,
    val gPlaces: U2.E_2<*>,
    val custom: U2.E_2<*>
)
