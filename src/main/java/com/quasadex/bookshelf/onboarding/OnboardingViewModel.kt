/*
 * Runs subscription onboarding: it checks for an existing purchase, loads two subscription
 * products, turns their prices into plan state for the UI, and starts a purchase for the chosen
 * plan. startBilling creates the billing service and a PurchaseVerifier that wraps it. If plans
 * are shown, it runs verification, and a "no purchases" result leads to a product query.
 * ProductListCallback stores the annual and monthly offers and applies their prices. Every failure
 * goes through handleError, which retries verification while retries remain. attachApplication
 * must run before startBilling, and release tears both services down.
 */
package com.quasadex.bookshelf.onboarding

import android.app.Activity
import android.widget.Toast
import app.extensions.pricingCurrencyCode
import app.extensions.pricingPhasePriceMicros
import app.extensions.toQueryProducts
import com.badoo.reaktive.rxjavainterop.asRxJava2Single
import com.badoo.reaktive.single.Single
import com.android.billingclient.api.ProductDetails
import com.quasadex.bookshelf.App
import com.quasadex.bookshelf.services.BillingService
import com.quasadex.bookshelf.services.ResultCallback
import com.quasadex.bookshelf.utils.PurchaseVerifier
import com.quasadex.shared.configuration.SharedModuleService
import com.quasadex.shared.user.Subscription
import com.quasadex.shared.viewmodels.SubscribeViewModel
import io.reactivex.Flowable
import java.text.NumberFormat
import java.util.Currency

class OnboardingViewModel : SubscribeViewModel() {

    companion object {
        /**
         * Retry budget for handleError, restored on every onStart.
         */
        private const val MAX_RETRIES = 3
    }
    /**
     * Reading this before attachApplication throws UninitializedPropertyAccessException.
     */
    lateinit var application: App
    private var billingService: BillingService? = null
    private var purchaseManager: PurchaseVerifier? = null
    /**
     * Set only by ProductListCallback, when exactly two matching products arrive; until then plan
     * selection and price updates do nothing.
     */
    private var annualOffer: FreeTrialOffer? = null
    private var monthlyOffer: FreeTrialOffer? = null
    /**
     * Starts at 0, so errors before onStart never retry.
     */
    private var retryCount = 0

    /**
     * Routes verifier results: no purchases queries products, pending dismisses, verified
     * completes the subscription, and errors go to handleError.
     */
    private val purchaseCallback = object : PurchaseVerifier.VerificationListener {
        override fun onNoPurchases() = queryProducts()
        override fun onPurchasePending() = dismissSelf()
        override fun onVerified(subscription: Subscription) {
            completeSubscribe()
        }
        override fun verifyPurchase(
            productId: String,
            purchaseToken: String,
            signature: String
        ): Flowable<*> {
            // Converts the inherited Reaktive Single into the RxJava 2 Flowable that the listener
            // must return.
            return (verifyPurchase(productId, purchaseToken, signature, "") as Single<Any>).asRxJava2Single().toFlowable()
        }
        override fun onError(throwable: Throwable) = handleError(throwable.message)
    }

    fun attachApplication(application: App) {
        this.application = application
    }

    override fun onStart() {
        super.onStart()
        retryCount = MAX_RETRIES
    }

    /**
     * Nulling purchaseManager also turns off the retry branch in handleError, and nulling
     * billingService makes purchaseProduct and queryProducts do nothing.
     */
    fun release() {
        purchaseManager?.let {
            it.cancel()
            purchaseManager = null
        }
        billingService?.let {
            it.disconnect()
            billingService = null
        }
    }

    fun selectMonthlyPlan() {
        // Selects the recommended plan type, but only after the monthly offer has loaded.
        monthlyOffer?.let { selectPlan(uiState.value.recommendedPlan.type) }
    }

    fun startBilling() {
        // Offers are still null on the first call, so this applies prices only from an earlier
        // successful load.
        applyOfferPrices()
        billingService = BillingService(application).also {
            purchaseManager = PurchaseVerifier(it)
        }
        // When plans are hidden, no verification starts here.
        if (!uiState.value.hidePlans) {
            dismissAfterRedirect()
            purchaseManager?.verify(
                purchaseCallback,
                application.appComponent.subscriptionRepository.getCurrentSubscriptionMapping(isTeacherFlow())
            )
        }
    }

    fun selectAnnualPlan() {
        // Maps the annual offer onto the standard plan type.
        annualOffer?.let { selectPlan(uiState.value.standardPlan.type) }
    }

    fun onSubscribeClicked(activity: Activity) {
        // Hidden plans skip the billing flow and go to the inherited startPurchase.
        if (uiState.value.hidePlans) {
            startPurchase()
            return
        }
        uiState.value.let { state ->
            when (state.selectedPlan.type) {
                state.standardPlan.type -> annualOffer?.let { purchaseProduct(it.productDetails, activity) }
                state.recommendedPlan.type -> monthlyOffer?.let { purchaseProduct(it.productDetails, activity) }
                else -> {}
            }
        }
    }

    private fun purchaseProduct(productDetails: ProductDetails, activity: Activity) {
        billingService?.apply {
            dismissAfterRedirect()
            SharedModuleService.instance.suppressNextRedirect()
            reportSubscribeIntent(productDetails.productId)
            launchPurchase(
                activity,
                productDetails,
                object : ResultCallback<Void> {
                    override fun onSuccess(result: Void?) {
                    }

                    override fun onFailure(throwable: Throwable) {
                        handleError(throwable.message)
                    }
                }
            )
        }
    }

    private fun queryProducts() {
        billingService?.apply {
            // The same mapping builds the product query and filters the results in
            // ProductListCallback.
            val list = App.getInstance().appComponent.subscriptionRepository.getCurrentSubscriptionMapping(isTeacherFlow())
            val productQuery = list.toQueryProducts()
            queryProducts(productQuery, ProductListCallback(list, this@OnboardingViewModel))
        }
    }

    private fun handleError(message: String?) {
        reportSubscribeFailed()
        // A retry re-runs verification, not the step that failed. With retryCount 3, three errors
        // re-verify and the fourth shows the toast.
        if (retryCount > 0 && purchaseManager != null) {
            retryCount--
            purchaseManager?.verify(
                purchaseCallback,
                application.appComponent.subscriptionRepository.getCurrentSubscriptionMapping(isTeacherFlow())
            )
        } else {
            // message may be null, for example when a throwable has no message.
            Toast.makeText(application, message, Toast.LENGTH_SHORT).show()
            dismissSelf()
            refreshUser()
        }
    }

    private fun formatOfferPrice(offer: FreeTrialOffer): String {
        return offer.productDetails.run {
            val currency = pricingCurrencyCode
            val amount = pricingPhasePriceMicros
            // Prices come in micros, so 4,990,000 becomes 4.99.
            formatPrice(currency, amount.toFloat() / 1_000_000)
        }
    }

    private fun formatPrice(currencyCode: String, price: Float): String {
        // Returning early avoids Currency.getInstance, which throws IllegalArgumentException for a
        // code it does not recognise.
        if (currencyCode.isEmpty()) return ""
        // Uses the default locale's number format, with the currency replaced and at most two
        // fraction digits.
        return NumberFormat.getCurrencyInstance().apply {
            this@apply.currency = Currency.getInstance(currencyCode)
            maximumFractionDigits = 2
        }.format(price)
    }

    private fun applyOfferPrices() {
        // Both plans are updated together or not at all.
        if (annualOffer != null && monthlyOffer != null) {
            setStandardPlan(
                formatOfferPrice(annualOffer!!),
                annualOffer?.trialPeriodLabel.takeIf { !it.isNullOrEmpty() } ?: "",
                annualOffer?.trialPeriodShortLabel ?: ""
            )
            setRecommendedPlan(
                formatOfferPrice(monthlyOffer!!),
                monthlyOffer?.trialPeriodLabel.takeIf { !it.isNullOrEmpty() } ?: "",
                monthlyOffer?.trialPeriodShortLabel ?: ""
            )
        }
    }

    private inner class ProductListCallback constructor(
        private val products: List<String>,
        private val viewModel: OnboardingViewModel
    ) : ResultCallback<List<ProductDetails>> {

        override fun onSuccess(result: List<ProductDetails>?) {
            result?.apply {
                val offerList = mutableListOf<FreeTrialOffer>()
                forEach {
                    // Products outside the current mapping are dropped, so extra results do not
                    // count toward the two needed.
                    if (products.contains(it.productId)) offerList.add(
                        FreeTrialOffer(
                            viewModel.application.translatedContext.resources,
                            it
                        )
                    )
                }
                // The offer with the higher monthly price is treated as the annual one.
                if (offerList.size == 2) {
                    // On equal monthly prices the else branch runs, making offerList[1] the annual
                    // offer.
                    if (offerList[0].monthlyPrice > offerList[1].monthlyPrice) {
                        viewModel.annualOffer = offerList[0]
                        viewModel.monthlyOffer = offerList[1]
                    } else {
                        viewModel.annualOffer = offerList[1]
                        viewModel.monthlyOffer = offerList[0]
                    }
                }
            }
            // This checks the stored fields, not this result, so offers from an earlier successful
            // query still count if this result lacks two matches.
            if (viewModel.annualOffer != null && viewModel.monthlyOffer != null) {
                viewModel.applyOfferPrices()
                viewModel.dismissSelf()
            } else handleError("Unable to fetch Product details")
        }

        override fun onFailure(throwable: Throwable) {
            // Query failures use the same retry path as verification errors.
            handleError(throwable.message)
        }
    }

}
