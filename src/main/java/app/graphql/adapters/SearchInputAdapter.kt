/*
 * Writes the input variable of CheckForceUpdateQuery under the key input, with
 * DeviceInfoInputAdapter producing the nested object inside the begin and end that obj() adds.
 */
package app.graphql.adapters

import app.adapters.DeviceInfoInputAdapter
import com.quasadex.shared.CheckForceUpdateQuery
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

object SearchInputAdapter {
  public fun write(
    writer: JsonWriter,
    `value`: CheckForceUpdateQuery,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    writer.name("input")
    DeviceInfoInputAdapter.obj().toJson(writer, customScalarAdapters, value.input)
  }
}
