/*
 * Writes the single code variable of ZalvarixSignInMutation as a JSON string under the key code,
 * into an object the caller has already opened.
 */
package app.graphql.adapters

import com.quasadex.shared.ZalvarixSignInMutation
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter

object CodeInputAdapter {
  public fun write(
    writer: JsonWriter,
    `value`: ZalvarixSignInMutation,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    writer.name("code")
    StringAdapter.toJson(writer, customScalarAdapters, value.code)
  }
}
