/*
 * Writes the data variable of BookActivePagesMutation. The field appears only when the variable is
 * Optional.Present: an Absent value writes nothing, while a Present null is written as JSON null
 * through nullable(). Each list element goes through UserEventAdapter as an object.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import app.adapters.UserEventAdapter
import com.quasadex.shared.BookActivePagesMutation

object DataFieldWriter {
  fun writeData(
    writer: JsonWriter,
    value: BookActivePagesMutation,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    if (value.data is Optional.Present) {
      writer.name("data")
      UserEventAdapter.obj().list().nullable().present()
          .toJson(writer, customScalarAdapters, value.data)
    }
  }
}
