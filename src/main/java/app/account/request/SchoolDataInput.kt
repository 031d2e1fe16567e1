/*
 * Holds a required country code and two Optional school sources, gPlaces and custom, either of
 * which may be absent.
 */
package app.account.request

import com.apollographql.apollo.api.Optional

data class SchoolDataInput(
    val countryCode: String,
    val gPlaces: Optional<GPlacesSchoolDataInput?>,
    val custom: Optional<CustomSchoolDataInput?>
)
