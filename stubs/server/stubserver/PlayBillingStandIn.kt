// Stand-in for Google Play's billing service (no Play Store here): a Robolectric shadow of BillingClient.Builder whose build() gives a client that connects, offers one plan per product asked for, and lets every purchase end unpaid.
package stubserver

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.test.platform.app.InstrumentationRegistry
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.AlternativeBillingOnlyAvailabilityListener
import com.android.billingclient.api.AlternativeBillingOnlyInformationDialogListener
import com.android.billingclient.api.AlternativeBillingOnlyReportingDetailsListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingConfig
import com.android.billingclient.api.BillingConfigResponseListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.ExternalOfferAvailabilityListener
import com.android.billingclient.api.ExternalOfferInformationDialogListener
import com.android.billingclient.api.ExternalOfferReportingDetailsListener
import com.android.billingclient.api.GetBillingConfigParams
import com.android.billingclient.api.InAppMessageParams
import com.android.billingclient.api.InAppMessageResponseListener
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ActivityReflector
import org.robolectric.util.reflector.Reflector.reflector
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/**
 * Installed with `@Config(shadows = [PlayBillingStandIn::class])`: the app's `BillingClient.newBuilder(...).build()`
 * then gets a [Client] in place of the Play Store's. A product is offered when its id names its billing period
 * ("annual"/"yearly" a year, "monthly" a month), at [PRICE_PER_MONTH_MICROS] a month in US dollars, with no free trial.
 * The purchase sheet comes over the activity and the user closes it: the flow ends USER_CANCELED, nothing is bought.
 * Purchase queries answer [owned], which stays empty unless a test adds to it.
 */
@Implements(BillingClient.Builder::class)
class PlayBillingStandIn {
    @RealObject
    private lateinit var builder: BillingClient.Builder
    private var listener: PurchasesUpdatedListener? = null

    @Implementation
    fun setListener(listener: PurchasesUpdatedListener): BillingClient.Builder = builder.also { this.listener = listener }

    @Implementation
    fun build(): BillingClient = Client(listener)

    class Client(private val listener: PurchasesUpdatedListener?) : BillingClient() {
        private val main = Handler(Looper.getMainLooper())
        private var state = BillingClient.ConnectionState.DISCONNECTED

        override fun startConnection(listener: BillingClientStateListener) {
            state = BillingClient.ConnectionState.CONNECTED
            // Always succeeds with OK, where the real client can report the service unavailable or
            // drop the connection; this one stays connected until endConnection.
            main.post { listener.onBillingSetupFinished(result(BillingResponseCode.OK)) }
        }

        override fun endConnection() {
            state = BillingClient.ConnectionState.CLOSED
        }

        override fun isReady() = state == BillingClient.ConnectionState.CONNECTED
        override fun getConnectionState() = state

        override fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
            // The library's minified accessors: the products asked for, each with its id (zza) and type (zzb).
            val asked = (params.zza() as List<*>).map { it as QueryProductDetailsParams.Product }
            // Products come from their ids alone, through productDetails, not from a store
            // catalogue; any product that is not a subscription is left out, so in-app products
            // are never found.
            val found = asked.filter { it.zzb() == BillingClient.ProductType.SUBS }.mapNotNull { productDetails(it.zza()) }
            answer { listener.onProductDetailsResponse(result(BillingResponseCode.OK), found) }
        }

        // No purchase screen is shown: the activity is paused and resumed around a USER_CANCELED
        // update with no purchases, so no flow here ends in a purchase.
        override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
            if (!isReady) return result(BillingResponseCode.SERVICE_DISCONNECTED)
            val products = params.zzh().map { (it as BillingFlowParams.ProductDetailsParams).zza().productId }
            // The store's sheet comes over the activity (it pauses); the user closes it unpaid and the activity resumes.
            main.post {
                InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity)
                cancelled += products
                listener?.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "closed by the user"), null)
                reflector(ActivityReflector::class.java, activity).performResume(true, "purchase sheet closed")
            }
            return result(BillingResponseCode.OK)
        }

        override fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) =
            queryPurchasesAsync(params.zza(), listener)

        override fun queryPurchasesAsync(productType: String, listener: PurchasesResponseListener) {
            val found = if (productType == BillingClient.ProductType.SUBS) owned.toList() else emptyList()
            answer { listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), found) }
        }

        override fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
            val known = owned.any { it.purchaseToken == params.purchaseToken }
            // Only checks the token against owned; unlike Play, the purchase is not marked
            // acknowledged, so later queries return it unchanged.
            answer { listener.onAcknowledgePurchaseResponse(result(if (known) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED)) }
        }

        override fun getBillingConfigAsync(params: GetBillingConfigParams, listener: BillingConfigResponseListener) {
            // The country is that of the device's default locale, where Play gives the country of
            // the user's Play account.
            val config = BillingConfig::class.java.getDeclaredConstructor(String::class.java).apply { isAccessible = true }
                .newInstance(JSONObject().put("countryCode", Locale.getDefault().country).toString())
            answer { listener.onBillingConfigResponse(result(BillingResponseCode.OK), config) }
        }

        // Every consume fails with ITEM_NOT_OWNED, even for a purchase in owned.
        override fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) =
            answer { listener.onConsumeResponse(result(BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken) }

        // Purchase history is always empty, whatever owned holds.
        override fun queryPurchaseHistoryAsync(params: QueryPurchaseHistoryParams, listener: PurchaseHistoryResponseListener) =
            answer { listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), emptyList()) }

        override fun queryPurchaseHistoryAsync(skuType: String, listener: PurchaseHistoryResponseListener) =
            answer { listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), emptyList()) }

        override fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) =
            answer { listener.onSkuDetailsResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED), null) }

        // A fixed answer: only product details and subscriptions are supported, whatever the
        // device.
        override fun isFeatureSupported(feature: String) = result(
            if (feature == BillingClient.FeatureType.PRODUCT_DETAILS || feature == BillingClient.FeatureType.SUBSCRIPTIONS) BillingResponseCode.OK
            else BillingResponseCode.FEATURE_NOT_SUPPORTED
        )

        override fun showInAppMessages(activity: Activity, params: InAppMessageParams, listener: InAppMessageResponseListener) =
            result(BillingResponseCode.FEATURE_NOT_SUPPORTED)
        override fun showAlternativeBillingOnlyInformationDialog(activity: Activity, listener: AlternativeBillingOnlyInformationDialogListener) =
            result(BillingResponseCode.FEATURE_NOT_SUPPORTED)
        override fun showExternalOfferInformationDialog(activity: Activity, listener: ExternalOfferInformationDialogListener) =
            result(BillingResponseCode.FEATURE_NOT_SUPPORTED)
        override fun isAlternativeBillingOnlyAvailableAsync(listener: AlternativeBillingOnlyAvailabilityListener) =
            answer { listener.onAlternativeBillingOnlyAvailabilityResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED)) }
        override fun isExternalOfferAvailableAsync(listener: ExternalOfferAvailabilityListener) =
            answer { listener.onExternalOfferAvailabilityResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED)) }
        override fun createAlternativeBillingOnlyReportingDetailsAsync(listener: AlternativeBillingOnlyReportingDetailsListener) =
            answer { listener.onAlternativeBillingOnlyTokenResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED), null) }
        override fun createExternalOfferReportingDetailsAsync(listener: ExternalOfferReportingDetailsListener) =
            answer { listener.onExternalOfferReportingDetailsResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED), null) }

        /** As the store answers: later, on the main thread. */
        private fun answer(reply: () -> Unit) {
            main.post(reply)
        }
    }

    companion object {
        /** $4.99 a month. */
        const val PRICE_PER_MONTH_MICROS = 4_990_000L

        /** The user's purchases: none, unless a test adds one. */
        val owned: MutableList<Purchase> = mutableListOf()

        /** The products of each purchase flow that the user closed unpaid, in order. */
        val cancelled: MutableList<String> = mutableListOf()

        private val PERIODS = listOf("annual" to 12, "yearly" to 12, "monthly" to 1)

        /** The store's details of a subscription whose id names its period; null (not in the store) otherwise. */
        fun productDetails(id: String): ProductDetails? {
            val months = PERIODS.firstOrNull { id.contains(it.first) }?.second ?: return null
            val micros = months * PRICE_PER_MONTH_MICROS
            val price = NumberFormat.getCurrencyInstance(Locale.US).apply { currency = Currency.getInstance("USD") }
                .format(micros / 1_000_000.0)
            val phase = JSONObject().put("priceAmountMicros", micros).put("priceCurrencyCode", "USD")
                .put("formattedPrice", price).put("billingPeriod", if (months == 12) "P1Y" else "P${months}M")
                .put("recurrenceMode", 1).put("billingCycleCount", 0)
            val offer = JSONObject().put("basePlanId", id.replace('_', '-')).put("offerIdToken", "offer:$id")
                .put("offerTags", JSONArray()).put("pricingPhases", JSONArray().put(phase))
            val json = JSONObject().put("productId", id).put("type", BillingClient.ProductType.SUBS).put("title", id)
                .put("name", id).put("description", "").put("skuDetailsToken", "details:$id")
                .put("subscriptionOfferDetails", JSONArray().put(offer))
            return ProductDetails::class.java.getDeclaredConstructor(String::class.java).apply { isAccessible = true }
                .newInstance(json.toString())
        }

        private fun result(code: Int, message: String = "") =
            BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build()
    }
}
