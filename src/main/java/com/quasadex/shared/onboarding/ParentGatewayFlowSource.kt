/*
 * Lists where the parent gateway flow is entered from, plus UNKNOWN.
 */
package com.quasadex.shared.onboarding

enum class ParentGatewayFlowSource {
  UNKNOWN,
  CREATE_ACCOUNT,
  SETTINGS
}
