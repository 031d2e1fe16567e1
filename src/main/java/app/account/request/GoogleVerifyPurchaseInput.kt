/*
 * Holds Google Play purchase details: package, product, purchase token and an auto-renewing flag.
 */
package app.account.request

data class GoogleVerifyPurchaseInput(
    val packageName: String,
    val productId: String,
    val purchaseToken: String,
    val autoRenewing: Boolean
)
