/*
 * Pairs a Google Places id with a session token; neither may be null.
 */
package app.account.request

data class GPlacesSchoolDataInput(
    val gPlacesId: String,
    val gSessionToken: String
)
