/*
 * Pairs a parent gateway flow source with untyped parameters, which are empty by default.
 */
package onboarding

import com.quasadex.shared.onboarding.ParentGatewayFlowSource

data class ParentGatewayData(
  val sourceFlow: ParentGatewayFlowSource,
  val params: Map<*, *> = emptyMap<Any, Any>(),
)
