/*
 * Lists the redirect targets for sign-in; there is no UNKNOWN entry.
 */
package com.quasadex.shared.onboarding

enum class SignInFlowRedirectType {
  SUBSCRIPTION,
  CREATE_PROFILE,
  READ_AS,
  HOME,
  CONTACT_SUPPORT
}
