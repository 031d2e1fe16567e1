package com.quasadex.shared

import app.graphql.adapters.AuthAppConfigAdapter
import app.graphql.adapters.WebToolsVariablesAdapter

/**
 * Query keyed by its input; equal inputs give equal queries and hashes.
 */
class UserDependentAppConfigQuery(
    val input: app.account.request.AppConfigInput,
) : U2.G_2 {
  override fun a(): U2.a_2 = U2.b_2.d(AuthAppConfigAdapter,false)

  override fun b(): String = document

  override fun c(
    writer: Y2.d_2,
    customScalarAdapters: U2.p_2,
    withDefaultValues: kotlin.Boolean,
  ) {
    // Writes input as the required $input variable declared in the document.
    WebToolsVariablesAdapter.writeVariables(writer,this,customScalarAdapters,withDefaultValues)
  }

  /**
   * Fixed identifier tied to the exact document text below.
   */
  override fun id(): String =
      "01dbc8e8a71c57170d67e320b276345c40b76159e41cf2edd32fbb130212ce9c"

  override fun name(): String = "UserDependentAppConfig"

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is UserDependentAppConfigQuery) return false
    if (input != other.input) return false
    return true
  }

  override fun hashCode(): Int = input.hashCode()

  override fun toString(): String = "UserDependentAppConfigQuery(input=$input)"

  /**
   * getAuthAppConfig is non-null here, so the response must always contain it.
   */
  data class Data(
    val getAuthAppConfig: GetAuthAppConfig,
  ) : U2.C_2.a_2

  /**
   * Element type is left open, so callers must check each element's type before use.
   */
  data class GetAuthAppConfig(
    val webTools: List<*>?,
  )

  companion object {
    val document: String
      get() = "query UserDependentAppConfig(${'$'}input: AppConfigInput!) { getAuthAppConfig(input: ${'$'}input) { webTools } }"
  }
}
