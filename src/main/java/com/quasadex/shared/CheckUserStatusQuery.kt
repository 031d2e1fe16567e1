/*
 * Describes the CheckUserStatus GraphQL query for an Apollo client. It holds one required input
 * object and supplies the query text, name and fixed id. It writes that input as the operation's
 * variables and names the adapter that turns the reply's data object into Data. A client calls
 * serializeVariables when sending and adapter() when reading the reply.
 */
package com.quasadex.shared

import app.graphql.adapters.CheckUserStatusAdapter
import app.graphql.adapters.FilterInputAdapter
import app.account.request.CheckUserStatusData
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

data class CheckUserStatusQuery(
  val `input`: CheckUserStatusData,
) : Query<CheckUserStatusQuery.Data> {
  override fun id(): String = OPERATION_ID

  // operation document
  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  override fun rootField(): CompiledField =
      CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Query").build())
          .selections(emptyList())
          .build()

  // writes the operation variables
  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    // The adapter is given the whole query, so input is the only value it has to write; the
    // document declares it as $input, a non-null CheckUserStatusData.
    FilterInputAdapter.writeInput(writer, this,
        customScalarAdapters, withDefaultValues)
  }

  // response adapter
  override fun adapter(): Adapter<Data> =
      CheckUserStatusAdapter.obj()

  data class Data(
    val `checkUserStatus`: CheckUserStatus,
  ) : Query.Data

  data class CheckUserStatus(
    val `status`: String,
  )

  companion object {
    fun document(): String = OPERATION_DOCUMENT

    const val OPERATION_NAME: String = "CheckUserStatus"

    const val OPERATION_DOCUMENT: String =
        "query $OPERATION_NAME(\$input: CheckUserStatusData!) { checkUserStatus(checkUserStatusData: \$input) { status } }"

    const val OPERATION_ID: String =
        "28a337310972bada8621f6ecf5b8bea01dc1fcbdc8f20295a22e6256647f8693"
  }
}
