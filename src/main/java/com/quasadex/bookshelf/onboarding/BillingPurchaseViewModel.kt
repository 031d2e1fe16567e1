package com.quasadex.bookshelf.onboarding

import android.app.Activity
import android.widget.Toast
import com.android.billingclient.api.ProductDetails
import com.badoo.reaktive.single.subscribe
import com.quasadex.bookshelf.App
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.services.BillingService
import com.quasadex.bookshelf.services.ResultCallback
import com.quasadex.bookshelf.utils.PurchaseVerifier
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.Subscription
import com.quasadex.shared.user.getEffectiveTeacherSubscription
import com.quasadex.shared.viewmodels.AccountAndSupportViewModel
import extensions.toQueryProducts
import interop.asSingle

/**
 * ViewModel that handles billing purchases and their verification.
 */
class BillingPurchaseViewModel : AccountAndSupportViewModel() {
    private var billingHelper: PurchaseVerifier? = null

    private var retriesLeft = 0
    private var billingService: BillingService? = null
    private val callback = object : PurchaseVerifier.VerificationListener {
        // The empty final argument is passed as is for every verification.
        override fun verifyPurchase(
            productId: String,
            purchaseToken: String,
            signature: String,
        ) =
            validatePurchase(productId, purchaseToken, signature, "").asSingle()

        override fun onVerified(subscription: Subscription) {
            // Refreshing before dismissing lets the verified subscription show up in account
            // state.
            refresh()
            dismissSelf()
        }

        override fun onError(throwable: Throwable) {
            showError(throwable.message)
        }

        override fun onNoPurchases() {
            dismissSelf()
        }

        override fun onPurchasePending() {
            // A pending purchase is not an error: the refresh button lets the user check again
            // later.
            showRefreshButton()
            dismissSelf()
        }
    }
    lateinit var application: App

    fun initialize(application: App, iso639LanguageCode: String) {
        this.application = application
        changeLanguage(iso639LanguageCode)
    }

    fun startBilling() {
        dismissAfterRedirect()
        billingService = BillingService(application)
        // The verifier shares this billing service, so release must cancel the verifier before
        // disconnecting the service.
        billingHelper = PurchaseVerifier(billingService!!)
        // Verification runs against the product list for the current teacher or non-teacher role,
        // taken at call time.
        billingHelper!!.verify(callback, application.appComponent.inAppProductsProvider().get(isTeacher))
    }

    fun reconnect() {
        // Reconnect does nothing until startBilling has created a verifier, or after release.
        if (billingHelper != null) {
            dismissAfterRedirect()
            billingHelper!!.verify(callback, application.appComponent.inAppProductsProvider().get(isTeacher))
        }
    }

    /**
     * Releases the purchase verifier and the billing service held by this ViewModel.
     */
    fun release() {
        // Both references are cleared so reconnect and the retry path in showError become no-ops
        // afterwards.
        billingHelper?.cancel()
        billingHelper = null
        billingService?.disconnect()
        billingService = null
    }

    fun showError(message: String?) {
        // While retries remain and a verifier exists, an error triggers a fresh verification
        // instead of being shown; each retry uses one unit of the budget.
        if (retriesLeft > 0 && billingHelper != null) {
            retriesLeft--
            billingHelper!!
                .verify(callback, application.appComponent.inAppProductsProvider().get(isTeacher))
        } else {
            // The message may be null; it is reached when retries run out or after release has
            // cleared the verifier.
            Toast.makeText(application, message, Toast.LENGTH_SHORT).show()
            dismissSelf()
        }
    }

    /**
     * Loads user information and initiates the billing process.
     *
     * @param activity The current activity to use for billing operations.
     *
     * Flow:
     * 1. Fetches user information from SharedUserManager
     * 2. If user has an effective teacher subscription, queries product details
     * 3. If no subscription is found, shows an error message
     */
    fun loadUserInfo(activity: Activity) {
        dismissAfterRedirect()

        // Fetch user information
        SharedUserManager.instance.userInfoOnce
            .subscribe { userInfo ->
                val subscription = userInfo.originalUser?.getEffectiveTeacherSubscription()
                // Without an effective teacher subscription there is no purchase token to replace,
                // so no product query is made.
                if (subscription != null) {
                    // If a valid teacher subscription is found, query product details
                    queryProductDetails(subscription, activity)
                } else {
                    // This error also goes through the retry path, so it may re-run verification
                    // rather than show the message.
                    showError(activity.getString(R.string.validation_failed))
                }
            }
    }

    /**
     * Queries product details from the billing service.
     *
     * @param subscription The user's effective teacher subscription.
     * @param activity The current activity to use for billing operations.
     *
     * Flow:
     * 1. Retrieves the list of in-app products
     * 2. Converts products to query format for the billing service
     * 3. Queries product details from the billing service
     * 4. Shows an error if product details cannot be fetched
     */
    private fun queryProductDetails(subscription: Subscription, activity: Activity) {
        // Retrieve the list of in-app products
        val products =
            App.instance.appComponent.inAppProductsProvider().get(isTeacher)!!

        // Convert products to query format for the billing service
        val queryProducts = products.toQueryProducts()

        // Query product details from the billing service
        billingService!!.queryProducts(
            queryProducts,
            ProductQueryCallback(
                list = products,
                subscription = subscription,
                viewModel = this,
                activity = activity,
            ),
        )
    }

    /**
     * Launches the billing flow for a specific product.
     *
     * @param productDetails The details of the product to be purchased.
     * @param subscriptionToken The purchase token of the current subscription.
     * @param activity The current activity to use for billing operations.
     *
     * This method:
     * 1. Dismisses any ongoing redirects
     * 2. Initiates the purchase flow with the billing service
     * 3. Shows an error if the purchase flow could not be launched
     */
    private fun launchPurchase(
        productDetails: ProductDetails,
        subscriptionToken: String,
        activity: Activity,
    ) {
        // Redirect dismissal runs before every billing step so a redirect does not stay on screen
        // while the billing UI opens.
        dismissAfterRedirect()

        // Initiate the purchase flow with the billing service
        billingService!!.launchPurchaseFlow(
            activity = activity,
            productDetails = productDetails,
            subscriptionToken = subscriptionToken,
            callback = object : ResultCallback<Void?> {
                // Success does nothing here; the result of the purchase is expected to come back
                // through verification.
                override fun onSuccess(result: Void?) {}

                override fun onFailure(throwable: Throwable) {
                    showError(activity.getString(R.string.something_went_wrong))
                }
            },
        )
    }

    /**
     * Callback for handling the result of product query operations.
     *
     * It manages the flow of events after product details
     * are fetched or if the query fails.
     *
     * @property list The list of product IDs to query.
     * @property subscription The user's effective teacher subscription.
     * @property viewModel The BillingPurchaseViewModel instance.
     * @property activity The current activity to use for billing operations.
     */

    private class ProductQueryCallback(
        private val list: List<String>,
        private val subscription: Subscription,
        private val viewModel: BillingPurchaseViewModel,
        private val activity: Activity,
    ) : ResultCallback<List<ProductDetails>?> {

        /**
         * Handles the fetched product details.
         *
         * @param result The list of fetched ProductDetails.
         */
        override fun onSuccess(result: List<ProductDetails>?) {
            // If product details were successfully fetched, filter the list to include only
            // the products we're interested in
            val subscriptionDetails = result?.filter {
                // Only products in the configured list are considered, even if the billing service
                // returns others.
                list.contains(it.productId)
            }

            // Attempt to launch purchase for each fetched product
            subscriptionDetails?.forEach {
                // Skip the product if it matches the current subscription
                if (it.productId != subscription.productId) {
                    // Launch purchase flow using the product details and activity
                    viewModel.launchPurchase(it, subscription.purchaseToken, activity)

                    // Return as soon as a purchase has been launched
                    return
                }
            }

            // Show an error message if:
            // 1. We couldn't fetch any product details, or
            // 2. None of the fetched products could be purchased
            viewModel.showError("Unable to fetch Product details")
        }

        /**
         * Handles any errors that occur during the product fetch process.
         *
         * @param throwable The error that occurred.
         */
        override fun onFailure(throwable: Throwable) {
            viewModel.showError(activity.getString(R.string.something_went_wrong))
        }
    }

    override fun onStart() {
        super.onStart()
        // Each start resets the budget to three silent re-verifications before showError falls
        // back to a toast and dismissal.
        retriesLeft = 3
    }

    companion object
}
