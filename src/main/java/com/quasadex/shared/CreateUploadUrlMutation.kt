package com.quasadex.shared

import app.account.request.AssignedActivityCreateUploadURLInput
import app.graphql.adapters.AssignedActivityUploadDataAdapter
import app.graphql.adapters.ResponseDataWriter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.ObjectType

data class CreateUploadUrlMutation(
  val `data`: AssignedActivityCreateUploadURLInput
) : Mutation<CreateUploadUrlMutation.Data> {
  override fun document(): String = document

  override fun name(): String = "CreateUploadUrl"

  override fun rootField(): CompiledField =
      CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Mutation").build())
          .selections(emptyList())
          .build()

  override fun id(): String =
      "c1c892360b7188de6dd23e0f5a58cfda8d6ab94da7b26c192d233c9aaa2b5d93"

  /**
   * The operation declares a single variable, $data, so the writer must emit exactly that key for
   * the server to bind it.
   */
  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    ResponseDataWriter.write(writer, this,customScalarAdapters, withDefaultValues)
  }

  /**
   * Parsing depends on the adapter's field names matching the selection set in the document, here
   * only the url field.
   */
  override fun adapter(): Adapter<Data> =
      AssignedActivityUploadDataAdapter.obj()

  data class Data(
    val assignedActivityCreateUploadURL: AssignedActivityCreateUploadURL
  )  : Mutation.Data

  data class AssignedActivityCreateUploadURL(
    val url: String
  )

  companion object Companion {
    /**
     * A getter rebuilds the string on each access. The variable type must match the schema's input
     * type name or the server rejects the request.
     */
    val document: String
      get() = "mutation CreateUploadUrl(\$data: AssignedActivityCreateUploadURLInput!) { assignedActivityCreateUploadURL(data: \$data) { url } }"
  }
}
