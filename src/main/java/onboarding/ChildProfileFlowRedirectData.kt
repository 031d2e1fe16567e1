/*
 * Carries a child-profile flow source, an optional untyped payload, and a secondary source that
 * defaults to UNKNOWN.
 */
package onboarding

import com.quasadex.shared.onboarding.ChildProfileFlowSource

internal data class ChildProfileFlowRedirectData(
  val flowSource: ChildProfileFlowSource,
  val data: Any? = null,
  val secondaryFlowSource: ChildProfileFlowSource = ChildProfileFlowSource.UNKNOWN
)
