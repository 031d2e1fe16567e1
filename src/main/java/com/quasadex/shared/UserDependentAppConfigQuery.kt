/*
 * Wraps the UserDependentAppConfig GraphQL query, which sends an AppConfigInput and reads back the
 * webTools list from getAuthAppConfig. WebToolsVariablesAdapter writes the input as the $input
 * variable, and AuthAppConfigAdapter parses the reply into Data. Equality and hashing depend only
 * on input, so queries built from equal inputs count as the same request.
 */
package com.quasadex.shared

import com.quasadex.shared.type.WebDestination
import app.graphql.adapters.AuthAppConfigAdapter
import app.graphql.adapters.WebToolsVariablesAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

class UserDependentAppConfigQuery(
    val input: app.account.request.AppConfigInput,
) : Query<UserDependentAppConfigQuery.Data> {
  override fun adapter(): Adapter<Data> = AuthAppConfigAdapter.obj()

  override fun document(): String = document

  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: kotlin.Boolean,
  ) {
    // Passes this whole query, not just input, to WebToolsVariablesAdapter, along with the scalar
    // adapters and the default-values flag.
    WebToolsVariablesAdapter.writeVariables(writer,this,customScalarAdapters,withDefaultValues)
  }

  override fun id(): String =
      "01dbc8e8a71c57170d67e320b276345c40b76159e41cf2edd32fbb130212ce9c"

  override fun name(): String = "UserDependentAppConfig"

  override fun rootField(): CompiledField =
      CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Query").build())
          .selections(emptyList())
          .build()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is UserDependentAppConfigQuery) return false
    if (input != other.input) return false
    return true
  }

  /**
   * Hashes input alone, which matches equals.
   */
  override fun hashCode(): Int = input.hashCode()

  override fun toString(): String = "UserDependentAppConfigQuery(input=$input)"

  data class Data(
    val getAuthAppConfig: GetAuthAppConfig,
  ) : Query.Data

  /**
   * webTools is nullable, so a missing list stays distinct from an empty one.
   */
  data class GetAuthAppConfig(
    val webTools: List<WebDestination>?,
  )

  companion object {
    /**
     * Selects only webTools, with no subselection, so under GraphQL rules each WebDestination
     * comes back as a scalar or enum value rather than an object.
     */
    val document: String
      get() = "query UserDependentAppConfig(${'$'}input: AppConfigInput!) { getAuthAppConfig(input: ${'$'}input) { webTools } }"
  }
}
