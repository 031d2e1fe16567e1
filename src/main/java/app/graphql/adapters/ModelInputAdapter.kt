/*
 * Writes the variables of a GetCyoaStoriesQuery: its input value is emitted under the name input,
 * serialized by MineLimitInputAdapter wrapped as an object adapter.
 */
package app.graphql.adapters

import app.adapters.MineLimitInputAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.quasadex.shared.GetCyoaStoriesQuery

object ModelInputAdapter {
  fun writeInput(
    writer: JsonWriter,
    `value`: GetCyoaStoriesQuery,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean
  ) {
    writer.name("input")
    MineLimitInputAdapter.obj().toJson(writer, customScalarAdapters, value.input)
  }
}
