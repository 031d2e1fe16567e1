/*
 * Coordinates launch-time checks: after the first call, each checkOnLaunch call starts a
 * forced-update check and, unless suppressed once, refreshes the user session and turns the result
 * into an immediate redirect. Redirects are published on a Reaktive subject that starts at NONE
 * and is reset by clearImmediateRedirect, so screens observing it can act on SUBSCRIPTION or
 * CONTACT_SUPPORT and then clear it. The skip and first-run flags are plain fields shared between
 * calls.
 */
package com.quasadex.shared.configuration

import com.badoo.reaktive.observable.ObservableWrapper
import com.badoo.reaktive.observable.wrap
import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.badoo.reaktive.single.map
import com.badoo.reaktive.single.observeOn
import com.badoo.reaktive.single.subscribe
import com.badoo.reaktive.single.subscribeOn
import com.quasadex.shared.user.Outcome
import com.quasadex.shared.user.PostConnectAction
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.isParentOrChild
import subject.SubjectFactory

object SharedModuleService {
  val instance get() = this

  private val redirectSubject = SubjectFactory.create<ImmediateRedirectType>(ImmediateRedirectType.NONE)

  private var skipRedirect = false

  private var firstRun = true

  enum class ImmediateRedirectType {
    NONE, SUBSCRIPTION, CONTACT_SUPPORT
  }

  fun clearImmediateRedirect() {
    redirectSubject.onNext(ImmediateRedirectType.NONE)
  }

  fun observeImmediateRedirect(): ObservableWrapper<ImmediateRedirectType> {
    return redirectSubject.wrap()
  }

  // The next launch check skips the session refresh once
  fun suppressNextRedirect() {
    skipRedirect = true
  }

  // Runs on every launch but the first: checks for a forced update and refreshes the session to decide on a redirect
  fun checkOnLaunch() {
    if (!firstRun) {
      ForceUpdateService.maybeCheckForceUpdate(false).subscribe()
      // The flag is consumed here, so only one launch is skipped per suppressNextRedirect call.
      if (skipRedirect) {
        skipRedirect = false
      } else {
        SharedUserManager.refreshUserSession(true)
          .map { userModelPair ->
            if (userModelPair is Outcome.Failure) {
              return@map
            }
            if (userModelPair.value == null) {
              if (SettingsStore.isSso) {
                SettingsStore.isSso = false
              }
              return@map
            } else if (userModelPair.value.second.role.isParentOrChild() &&
              userModelPair.value.second.postConnectAction == PostConnectAction.PAYMENT_REQUIRED
            ) {
              redirectSubject.onNext(ImmediateRedirectType.SUBSCRIPTION)
              return@map
            } else if (userModelPair.value.second.role.isParentOrChild() &&
              userModelPair.value.second.consumerData.children.isEmpty()) {
              return@map
            } else {
              when (userModelPair.value.second.postConnectAction) {
                PostConnectAction.PAYMENT_REQUIRED,
                PostConnectAction.FREE_TRIAL_STARTED -> redirectSubject.onNext(ImmediateRedirectType.SUBSCRIPTION)
                PostConnectAction.GO_TO_DASHBOARD -> InitialScreenType.HOME
                PostConnectAction.CONTACT_SUPPORT -> redirectSubject.onNext(ImmediateRedirectType.CONTACT_SUPPORT)
              }
            }
          }
          .subscribeOn(ioScheduler)
          .observeOn(mainScheduler)
          .subscribe()
      }
    }

    firstRun = false
  }
}
