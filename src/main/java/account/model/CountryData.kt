/*
 * Immutable country record: an ID, a country code and a display name.
 */
package account.model

data class CountryData
constructor(
    val id: String,
    val countryCode: String,
    val displayName: String,
)
