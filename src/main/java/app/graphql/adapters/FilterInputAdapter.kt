/*
 * Writes the variables of a CheckUserStatusQuery: its input value goes under the name input,
 * serialized by EmailInputAdapter wrapped as an object adapter.
 */
package app.graphql.adapters

import app.adapters.EmailInputAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.quasadex.shared.CheckUserStatusQuery

object FilterInputAdapter {
  fun writeInput(
    writer: JsonWriter,
    `value`: CheckUserStatusQuery,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean
  ) {
    writer.name("input")
    EmailInputAdapter.obj().toJson(writer, customScalarAdapters, value.input)
  }
}
