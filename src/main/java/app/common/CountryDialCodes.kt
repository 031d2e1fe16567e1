/*
 * Looks up international dial prefixes; the table holds just "NO" mapped to "+47".
 */
package app.common

object CountryDialCodes {

    private val dialCodes = hashMapOf(
        "NO" to "+47"
    )

    fun hasDialCode(
        countryCode: String
    ): Boolean {
        // An unknown country gives null, which counts as having no prefix.
        return !dialCodes[countryCode].isNullOrEmpty()
    }

    fun startsWithDialCode(
        identifier: String
    ) = dialCodes.values.any {
        identifier.startsWith(it)
    }

}
