/*
 * Changes the user's subscription plan from the settings screen through a billing service and
 * purchase manager. connectBilling must run before changePlan or refreshProducts, since both use
 * the objects it creates, and disconnectBilling releases them. changePlan reads the current
 * subscription and queries the configured products. The query callback then starts a billing flow
 * for another product. Purchase events come back through one shared listener that reports updates
 * and ends the flow. Failures go through showError, which reconnects while retries remain and
 * otherwise shows a toast.
 */
package com.quasadex.bookshelf.onboarding

import android.app.Activity
import android.widget.Toast
import com.WisdomEdition.Quasadex.Bookshelf.R
import com.android.billingclient.api.ProductDetails
import com.badoo.reaktive.single.f
import com.quasadex.bookshelf.App
import com.quasadex.bookshelf.services.BillingService
import com.quasadex.bookshelf.services.ResultCallback
import com.quasadex.bookshelf.utils.PurchaseManager
import com.quasadex.bookshelf.utils.extensions.toQueryProducts
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.Subscription
import com.quasadex.shared.utils.ApiResult
import com.quasadex.shared.viewmodels.AccountAndSupportViewModel
import ed.t_2
import fb.c_2

/**
 * Implementation of AccountAndSupportViewModel for Settings.
 * Handles the subscription/billing flow when accessed through Settings.
 */
class SettingsAccountAndSupportViewModel : AccountAndSupportViewModel() {
	private var billingService: BillingService? = null
	private var purchaseManager: PurchaseManager? = null
	/**
	 * Reconnect attempts left for showError. onStart sets it to 3 and each reconnect uses one, so
	 * at most three reconnects happen before a toast appears.
	 */
	private var retriesLeft = 0
	
	lateinit var application: App

	/**
	 * This one listener is passed to every connect call. A completed purchase reports the
	 * subscription update before ending the flow, and a reconnect asks for a refresh first.
	 */
	private val purchaseListener = object : PurchaseManager.PurchaseListener {
		override fun onPurchaseCompleted(subscription: Subscription) {
			onSubscriptionUpdated()
			finishFlow()
		}

		override fun onPurchaseRefreshed() {
			finishFlow()
		}

		override fun verifyPurchase(
			productId: String,
			purchaseToken: String,
			signature: String,
		): t_2<ApiResult<Subscription>> {
			return c_2.b(verifyWithServer(productId, purchaseToken, signature, ""))
		}

		override fun onServiceReconnected() {
			onRefreshRequired()
			finishFlow()
		}

		override fun onError(throwable: Throwable) {
			showError(throwable.message)
		}
	}

	fun initialize(application: App, iso639LanguageCode: String) {
		this.application = application
		super.setLanguage(iso639LanguageCode)
	}

	fun changePlan(activity: Activity) {
		cancelRetry()

		// A plan change needs a user whose membership has a subscription; any missing link along
		// that chain shows the server error instead.
		SharedUserManager.getUserInfo().f { userInfo ->
			val user = userInfo.user
			if (user != null &&
				user.membership?.subscription != null
			) {
				queryProductsAndPurchase(userInfo.user!!.membership!!.subscription!!, activity)
			} else {
				showError(activity.getString(R.string.server_error))
			}
		}
	}

	/**
	 * With retriesLeft at 2, a call reconnects and leaves 1. Once retriesLeft is 0, or no manager
	 * exists, the text is shown and the flow ends.
	 */
	fun showError(text: String?) {
		// Reconnect instead of showing the error while retries remain
		if (retriesLeft > 0 && purchaseManager != null) {
			retriesLeft--
			purchaseManager?.connect(
				purchaseListener,
				application.appConfig.subscriptionConfig.productIds,
			)
		} else {
			Toast.makeText(application, text, Toast.LENGTH_SHORT).show()
			finishFlow()
		}
	}

	override fun onStart() {
		super.onStart()
		retriesLeft = 3
	}

	fun disconnectBilling() {
		// The manager was built on the service, so it is released first. Both fields are cleared
		// so that a later connectBilling starts fresh.
		purchaseManager?.also {
			it.release()
			purchaseManager = null
		}
		billingService?.also {
			it.disconnect()
			billingService = null
		}
	}

	fun refreshProducts() {
		// Does nothing when billing has not been connected.
		purchaseManager?.also {
			cancelRetry()
			it.connect(purchaseListener, application.appConfig.subscriptionConfig.productIds)
		}
	}

	fun connectBilling() {
		cancelRetry()
		// changePlan, refreshProducts and launchBillingFlow all use the service and manager
		// created here.
		billingService = BillingService(application)
		purchaseManager = PurchaseManager(billingService!!)
		purchaseManager!!.connect(purchaseListener, application.appConfig.subscriptionConfig.productIds)
	}

	private class ProductQueryCallback(
		private val productIds: List<String>,
		private val subscription: Subscription,
		private val model: SettingsAccountAndSupportViewModel,
		private val activity: Activity,
	) : ResultCallback<List<ProductDetails>?> {
		/**
		 * Keeps the returned products whose ids are configured, then launches the first one that
		 * differs from the current subscription. For example, with configured monthly and yearly
		 * and current monthly, yearly is launched. A null list, or no product other than the
		 * current one, falls through to the error.
		 */
		override fun onProductsLoaded(products: List<ProductDetails>?) {
			if (products != null) {
				val intersection: MutableList<ProductDetails> = ArrayList()

				for (element in products) {
					if (productIds.contains(element.productId)) {
						intersection.add(element)
					}
				}

				for (element in intersection) {
					if (element.productId != subscription.productId) {
						model.launchBillingFlow(element, subscription.token, activity)
						return
					}
				}
			}

			model.showError("Unable to fetch Product details")
		}

		override fun onError(throwable: Throwable) {
			model.showError(activity.getString(R.string.system_error))
		}
	}

	companion object

	private fun launchBillingFlow(
		productDetails: ProductDetails, offerToken: String,
		activity: Activity,
	) {
		cancelRetry()

		// The success callback is left empty here; only a failure to launch is reported.
		billingService!!.launchFlow(activity, productDetails, offerToken, object : ResultCallback<Void?> {
			override fun onProductsLoaded(result: Void?) {
			}

			override fun onError(throwable: Throwable) {
				showError(activity.getString(R.string.system_error))
			}
		})
	}

	private fun queryProductsAndPurchase(subscription: Subscription, activity: Activity) {
		// The ids are read from the App singleton's config rather than the stored application
		// field, and the same list filters the results in ProductQueryCallback.
		val productIds: List<String> = App.getInstance().appConfig.subscriptionConfig.productIds!!

		val productIdList = productIds.toQueryProducts()
		billingService!!.queryProductDetails(
			productIdList,
			ProductQueryCallback(productIds, subscription, this, activity)
		)
	}
}
