/*
 * Requires the search text and gSessionToken, while the country list and establishment-type flag
 * may be omitted.
 */
package app.account.request

import com.apollographql.apollo.api.Optional

data class SchoolSignUpSearchData(
    val countryIso: Optional<List<String>?>,
    val gSessionToken: String,
    val searchTxt: String,
    val includeAllEstablishmentTypes: Optional<Boolean?>
)
