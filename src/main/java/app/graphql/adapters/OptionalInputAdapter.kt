/*
 * Writes the variables of a SearchSchoolQuery, whose input is optional and nullable, through
 * PlaceSearchInputAdapter.
 */
package app.graphql.adapters

import app.adapters.PlaceSearchInputAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import com.quasadex.shared.SearchSchoolQuery

object OptionalInputAdapter {
  fun writeInput(
    writer: JsonWriter,
    `value`: SearchSchoolQuery,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean
  ) {
    // An Absent input writes neither name nor value, which leaves the variable out instead of
    // sending null. present() unwraps a Present value, and nullable() lets that value be null.
    if(value.input is Optional.Present) {
      writer.name("input")
      PlaceSearchInputAdapter.obj().nullable().present().toJson(writer,
          customScalarAdapters, value.input)
    }
  }
}
