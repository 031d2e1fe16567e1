package app.account.request

/**
 * School search input; gSessionToken is the only field besides searchTxt kept as a plain string.
 */
data class SchoolSignUpSearchData(
    val countryIso: U2.E_2<*>,
    val gSessionToken: String,
    val searchTxt: String,
    val includeAllEstablishmentTypes: U2.E_2<*>
)
