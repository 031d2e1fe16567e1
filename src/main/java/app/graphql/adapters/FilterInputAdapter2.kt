/*
 * Writes the input variable of AssignmentsForBookQuery under the key input, passing its body to
 * CollectionRefAdapter wrapped by obj(), which opens and closes the nested JSON object around it.
 */
package app.graphql.adapters

import app.adapters.CollectionRefAdapter
import com.quasadex.shared.AssignmentsForBookQuery
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

public object FilterInputAdapter2 {
  public fun write(
    writer: JsonWriter,
    `value`: AssignmentsForBookQuery,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    writer.name("input")
    CollectionRefAdapter.obj().toJson(writer, customScalarAdapters, value.input)
  }
}
