/*
 * Writes the input variable of UpdateIosSubscriptionMutation under the key "input", with
 * JwsInputAdapter wrapped by obj() so the value becomes a nested JSON object in the caller's
 * variables object.
 */
package app.graphql.adapters

import app.adapters.JwsInputAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.quasadex.shared.UpdateIosSubscriptionMutation

object InputVariableAdapter2 {
  fun writeInput(
    writer: JsonWriter,
    value: UpdateIosSubscriptionMutation,
    customScalarAdapters: CustomScalarAdapters,
    withDefaults: Boolean,
  ) {
    writer.name("input")
    JwsInputAdapter.obj().toJson(
      writer = writer,
      customScalarAdapters = customScalarAdapters,
      value = value.input
    )
  }
}
