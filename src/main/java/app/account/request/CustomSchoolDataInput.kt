/*
 * Holds hand-entered school details: name, address, zip code and city, all required and non-null.
 */
package app.account.request

data class CustomSchoolDataInput(
    val name: String,
    val address: String,
    val zipCode: String,
    val city: String
)
