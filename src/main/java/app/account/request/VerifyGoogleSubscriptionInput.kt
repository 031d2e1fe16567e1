/*
 * Pairs a signature string with the GoogleVerifyPurchaseInput data it accompanies.
 */
package app.account.request

data class VerifyGoogleSubscriptionInput (
    val signature: String,
    val data: GoogleVerifyPurchaseInput
)
