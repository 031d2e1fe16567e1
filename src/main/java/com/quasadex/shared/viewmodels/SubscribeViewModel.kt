/*
 * Holds the subscription screen's plan choices and runs the purchase and post-purchase flows.
 * Callers feed store prices in through setStandardPlan and setRecommendedPlan, which fill UiState
 * and pick a default selection, and selectPlan switches between the two. startPurchase checks
 * account status and, on a true result, calls runSubscribeFlow, which refreshes the user session
 * and then either emits a redirect or signals an error on AuthEventBus. completeSubscribe reaches
 * the same flow after logging success. Redirects go out through redirectSubject, and analytics
 * events are logged at screen start, intent, success and failure.
 */
package com.quasadex.shared.viewmodels

import com.badoo.reaktive.disposable.plusAssign
import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.badoo.reaktive.single.wrap
import com.badoo.reaktive.disposable.Disposable
import com.badoo.reaktive.single.doOnAfterFinally
import com.badoo.reaktive.single.Single
import com.badoo.reaktive.single.doOnAfterError
import com.badoo.reaktive.single.doOnAfterSuccess
import com.badoo.reaktive.single.doOnBeforeSubscribe
import com.badoo.reaktive.single.observeOn
import com.badoo.reaktive.single.subscribe
import com.badoo.reaktive.single.subscribeOn
import com.quasadex.shared.SubscribeStrings
import com.quasadex.shared.configuration.WebContent
import com.quasadex.shared.services.AuthEventBus
import com.quasadex.shared.stats.AnalyticsTracker
import com.quasadex.shared.stats.SharedStatsEvent
import com.quasadex.shared.stats.SharedStatsProperty
import com.quasadex.shared.user.Outcome
import com.quasadex.shared.user.PostConnectAction
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.UserRole
import com.quasadex.shared.utils.Console
import com.quasadex.shared.utils.LayoutType
import app.common.LayoutVariant
import com.quasadex.shared.viewmodels.RedirectEvent

open class SubscribeViewModel() : BaseViewModel<SubscribeViewModel.UiState, SubscribeViewModel.RedirectType>(SubscribeViewModel.UiState(), SubscribeViewModel.RedirectType.NONE) {

	enum class RedirectType {
		NONE,
		WEB_CONTENT,
		SIGN_IN_FLOW_HELPER,
		SIGN_OUT_POPUP,
		WEB_TOOLS_CAROUSEL,
	}

	enum class PlanType {
		UNKNOWN,
		STANDARD,
		RECOMMENDED,
	}

	/**
	 * Defaults read SharedUserManager when a UiState is built. useTeacherData goes through
	 * requireUser, while hidePlans uses userOrNull, so with no user hidePlans is false.
	 */
	data class UiState(
		val layoutType: LayoutVariant = LayoutVariant(
			phonePortrait = LayoutType.VERTICAL, 
			phoneLandscape = LayoutType.HORIZONTAL,
			tabletPortrait = LayoutType.VERTICAL,
			tabletLandscape = LayoutType.HORIZONTAL,
		),
		val standardPlan: PlanData = PlanData(),
		val recommendedPlan: PlanData = PlanData(),
		val selectedPlan: PlanData = PlanData(),
		val termsAndConditionsUrl: String = WebContent.TERMS_AND_CONDITIONS.url,
		val privacyPolicyUrl: String = WebContent.PRIVACY_POLICY.url,
		val useTeacherData: Boolean = SharedUserManager
			.currentUserInfo.requireUser().role == UserRole.TEACHER,
		val hidePlans: Boolean = SharedUserManager
			.currentUserInfo.userOrNull()?.postConnectAction == 
			PostConnectAction.FREE_TRIAL_STARTED,
	)

	/**
	 * hasFreeTrial defaults to whether freeTrialLabel is non-empty, and both setters below pass
	 * the same expression explicitly.
	 */
	data class PlanData(
		val type: PlanType = PlanType.UNKNOWN,
		val formattedPriceLabel: String = "",
		val freeTrialLabel: String = "",
		val hasFreeTrial: Boolean = freeTrialLabel.isNotEmpty(),
		val billingPeriodLabel: String = "",
	)

	/**
	 * Built on first access and then reused for the lifetime of this view model.
	 */
	val viewState: SubscribeStrings by lazy { defaultState() }

	override fun onStart() {
		super.onStart()

		AnalyticsTracker.track(
			SharedStatsEvent.NAVIGATION_SUBSCRIBE
		)
	}

	/**
	 * The type is compared only with standardPlan, and any other value selects recommendedPlan.
	 * For example, while standardPlan still has its default UNKNOWN type, selectPlan(UNKNOWN)
	 * picks standardPlan and selectPlan(STANDARD) picks recommendedPlan.
	 */
	fun selectPlan(type: PlanType) {
		mutableUiState.value = mutableUiState.value.copy(
			selectedPlan = if (mutableUiState.value.standardPlan.type == type) {
				mutableUiState.value.standardPlan
			}
			else {
				mutableUiState.value.recommendedPlan
			}
		)
	}
	
	fun setRecommendedPlan(
		formattedPriceLabel: String,
    	freeTrialLabel: String,
    	billingPeriodLabel: String,
	) {
		val recommendedPlanData = PlanData(
			type = PlanType.RECOMMENDED,
			formattedPriceLabel = formattedPriceLabel,
			freeTrialLabel = freeTrialLabel,
			hasFreeTrial = freeTrialLabel.isNotEmpty(),
			billingPeriodLabel = billingPeriodLabel,
		)
		
		mutableUiState.value = mutableUiState.value.copy(
			recommendedPlan = recommendedPlanData
		)
		
		// A recommended plan becomes the selection only when nothing is selected yet. A later call
		// updates recommendedPlan but keeps the selectedPlan copy from earlier.
		if (mutableUiState.value.selectedPlan.type == PlanType.UNKNOWN) {
			mutableUiState.value = mutableUiState.value.copy(
				selectedPlan = recommendedPlanData
			)
		}
	}
	
	/**
	 * Unlike setRecommendedPlan, this never changes selectedPlan, so the standard plan becomes
	 * selected only through selectPlan.
	 */
	fun setStandardPlan(
		formattedPriceLabel: String,
    	freeTrialLabel: String,
    	billingPeriodLabel: String,
	) {
		mutableUiState.value = mutableUiState.value.copy(
			standardPlan = PlanData(
				type = PlanType.STANDARD,
				formattedPriceLabel = formattedPriceLabel,
				freeTrialLabel = freeTrialLabel,
				hasFreeTrial = freeTrialLabel.isNotEmpty(),
				billingPeriodLabel = billingPeriodLabel,
			)
		)
	}
	
	fun startPurchase() {
		// The subscription is kept in disposables. The start hook calls dismissAfterRedirect, an
		// error emits an auth error, and the finally hook dismisses the screen. Only a success
		// value of true leads on to runSubscribeFlow.
		disposables += SharedUserManager.checkAccountStatus()
			.subscribeOn(ioScheduler)
			.observeOn(mainScheduler)
			.doOnBeforeSubscribe { disposable ->
				onPurchaseStarted(disposable)
			}
			.doOnAfterError { error -> 
				onPurchaseError(error)
			}
			.doOnAfterFinally {
				onPurchaseFinished()
			}.subscribe(
				onSuccess = { success: Boolean ->
					onPurchaseVerified(success)
				}
			)
	}

	fun verifyPurchase(
		productId: String,
		purchaseToken: String,
		signature: String,
		jws: String
	): Single<*> {
		// Passes the purchase fields straight to SharedUserManager, with a fixed string in the
		// third position, and wraps the returned Single with Reaktive's wrap.
		return (SharedUserManager.verifyPurchase(
				productId,
				purchaseToken,
				"com.example.app",
				signature,
				jws
			)).wrap()
	}
	
	/**
	 * Calls dismissAfterRedirect first, then logs success, and the logging step in turn starts
	 * runSubscribeFlow.
	 */
	fun completeSubscribe() {
		dismissAfterRedirect()
		reportSubscribeSuccess()
	}

	fun reportSubscribeIntent(productId: String) {
		AnalyticsTracker.trackWithProperties(
			event = SharedStatsEvent.ACTION_SUBSCRIBE_INTENT,
			properties = mapOf(
				SharedStatsProperty.PLAN_CHANGE to false,
				SharedStatsProperty.PLAN_ID to productId,
				SharedStatsProperty.FREE_TRIAL_AVAILABLE to mutableUiState.value.selectedPlan.hasFreeTrial,
			)
		)
	}

	private fun reportSubscribeSuccess() {
		AnalyticsTracker.trackWithProperties(
			event = SharedStatsEvent.ACTION_SUBSCRIBE_SUCCESS,
			properties = mapOf(
				SharedStatsProperty.PLAN_CHANGE to false,
			)
		)
		
		// The success event is sent before the session refresh starts, so it is logged whatever
		// the refresh result.
		runSubscribeFlow()
	}
	
	fun reportSubscribeFailed() {
		AnalyticsTracker.track(
			SharedStatsEvent.ACTION_SUBSCRIBE_FAILED
		)
	}

	fun refreshUser() {
		SharedUserManager.signOutAndMarkFailed()
	}
	
	fun isTeacherFlow(): Boolean {
		val result = SharedUserManager.currentUserInfo
			.requireUser().role == UserRole.TEACHER

		Console.default.log(
			"PostConnectAction :: isTeacherFlow = ${result}"
		)

		return result
	}

	fun showSignOutPopup() {
		redirectSubject.onNext(RedirectEvent(RedirectType.SIGN_OUT_POPUP))
	}

	private fun runSubscribeFlow() {
		// The hooks run in this order: the start hook calls dismissAfterRedirect, a success value
		// is routed through onUserModelLoaded, an error emits an auth error, and the finally hook
		// dismisses the screen.
		SharedUserManager
			.refreshUserSession(true)
			.doOnBeforeSubscribe { disposable ->
				onSubscribeStarted(disposable)
			}
			.doOnAfterSuccess { userModelPair -> 
				onUserModelLoaded(userModelPair)
			}
			.doOnAfterError { err -> 
				onUserModelError(err)
			}
			.doOnAfterFinally {
				onSubscribeFinished()
			}.subscribe()
	}

	private fun onUserModelLoaded(userModelPair: Outcome<*>) {
		val user = SharedUserManager
			.currentUserInfo.userOrNull()
		
		// The branches are checked in order. A teacher user wins even when the outcome is a
		// Failure. Otherwise, a non-failed outcome with a non-null value redirects to
		// SIGN_IN_FLOW_HELPER. Every other case emits an auth error.
		when {
			user?.role == UserRole.TEACHER -> {
				// The screen is dismissed before the carousel redirect is sent.
				dismissSelf()
				redirectSubject.onNext(RedirectEvent(RedirectType.WEB_TOOLS_CAROUSEL))
			}
			
			(userModelPair !is Outcome.Failure &&
			 userModelPair.value != null) -> {
					redirectSubject.onNext(
						RedirectEvent(RedirectType.SIGN_IN_FLOW_HELPER, (userModelPair.value as Pair<*, *>).first)
					)
			}
			
			else -> {
				AuthEventBus.emitSecondError()
			}
		}
	}

	private fun onUserModelError(error: Throwable) {
		AuthEventBus.emitSecondError()
	}

	private fun onSubscribeFinished() {
		dismissSelf()
	}

	private fun onSubscribeStarted(disposable: Disposable) {
		dismissAfterRedirect()
	}

	private fun onPurchaseStarted(disposable: Disposable) {
		dismissAfterRedirect()
	}

	private fun onPurchaseError(error: Throwable) {
		AuthEventBus.emitSecondError()
	}

	private fun onPurchaseFinished() {
		dismissSelf()
	}

	private fun onPurchaseVerified(success: Boolean) {
		if (success) {
			runSubscribeFlow()
		}
		else {
			AuthEventBus.emitSecondError()
		}
	}

	/**
	 * Creates a new SubscribeStrings using only its default arguments.
	 */
	private fun defaultState() = SubscribeStrings()
}
