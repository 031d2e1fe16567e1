/*
 * Defines a GraphQL query that sends a required parent-gate request and reads back one pass flag.
 * Apollo writes the data variable through serializeVariables, sends the document or its id, and
 * parses the reply with adapter() into Data.parentGate.pass.
 */
package com.quasadex.shared

import app.graphql.adapters.DataInputWriter
import app.graphql.adapters.ParentGateAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import app.account.request.ParentGateRequest
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.ObjectType

data class ParentGatewayQuery(
  val data: ParentGateRequest,
) : Query<ParentGatewayQuery.Data> {
  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  override fun rootField(): CompiledField =
      CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Query").build())
          .selections(emptyList())
          .build()

  /**
   * Response parsing is handed to ParentGateAdapter, wrapped by obj().
   */
  override fun adapter(): Adapter<Data> = ParentGateAdapter.obj()

  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    // Hands this instance to DataInputWriter; the document declares the variable as
    // ParentGateData!, so it cannot be null.
    DataInputWriter.writeData(writer, this, customScalarAdapters, withDefaultValues)
  }

  data class Data(
    val parentGate: ParentGate,
  ) : Query.Data

  /**
   * pass is the only field the document selects on parentGate.
   */
  data class ParentGate(
    val pass: Boolean,
  )

  companion object {
    const val OPERATION_ID: String =
        "b09633ce8bdc571281ea055a8ac7a052692a2c3cdda2580da40d31a6631c7697"

    val OPERATION_DOCUMENT: String
      get() = "query ParentGateway(\$data: ParentGateData!) { parentGate(parentGateData: \$data) { pass } }"

    const val OPERATION_NAME: String = "ParentGateway"
  }
}
