/*
 * Holds three consent flags, each Optional, so an Absent flag is left out of the request.
 */
package app.account.request

import com.apollographql.apollo.api.Optional

data class UpdateUserConsentsInput(
    val consentToMarketing: Optional<Boolean?>,
    val specialOffer: Optional<Boolean?>,
    val doNotTrack: Optional<Boolean?>
)
