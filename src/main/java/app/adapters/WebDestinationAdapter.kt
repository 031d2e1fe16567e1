/*
 * Maps the destination enum to and from its raw GraphQL string, so it can be read from responses
 * as well as written to requests.
 */
package app.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.quasadex.shared.type.WebDestination

object WebDestinationAdapter : Adapter<WebDestination> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WebDestination {
    // The !! turns a null from the reader into a NullPointerException before fromRawValue sees it.
    return WebDestination.fromRawValue(reader.nextString()!!)
  }
  
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: WebDestination) {
    writer.value(value.rawValue)
  }
}
