/*
 * Writes the optional input variable of SkolonSignInMutation. Only an Optional.Present value
 * produces the "input" name. Absent omits the variable entirely, while Present(null) is written as
 * JSON null through nullable(). A non-null object is serialized by CodeWithOriginAdapter.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import app.adapters.CodeWithOriginAdapter
import com.quasadex.shared.SkolonSignInMutation

object SessionInputVariablesWriter {
  fun writeInput(
    writer: JsonWriter,
    value: SkolonSignInMutation,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    if (value.input is Optional.Present) {
      writer.name("input")
      CodeWithOriginAdapter.obj().nullable().present()
          .toJson(writer, customScalarAdapters, value.input)
    }
  }
}
