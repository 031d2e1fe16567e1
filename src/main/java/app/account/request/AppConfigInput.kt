package app.account.request

/**
 * App config input carries two country codes: billing and SIM card.
 */
data class AppConfigInput (
    val billingCountryCode: U2.E_2<*>,
    val simCardCountryCode: U2.E_2<*>
)
